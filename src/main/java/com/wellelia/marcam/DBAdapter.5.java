package com.wellelia.marcam;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every query method reads through db, which must be open before any call. rawQuery sits outside
 * each try block, so a SQLiteException raised while preparing the SQL reaches the caller. A null
 * db throws NullPointerException, which no catch here handles.
 */
public class DBAdapter extends Activity {

    private SQLiteDatabase db;

    /**
     * Returns one entry per article with a promotion whose ImportePromo is above zero, sorted by
     * description. Returns an empty list when nothing matches, and null if reading the cursor
     * throws SQLiteException.
     */
    public ArrayList<LlenarListaArticulos> obtenerListaArticulosPromocionesListaPrecios() {

        String sSql = "SELECT art.ArticulosID, art.ArticulosCodigo, art.PrecioVenta, " +
                "art.DescripcionCompleta, ap.ArticulosPromocionesID " +
                "FROM Articulos art " +
                "INNER JOIN ArticulosPromociones ap on ap.ArticulosID = art.ArticulosID " +
                "WHERE ap.ImportePromo > 0 ";

        sSql += "ORDER BY art.DescripcionCompleta";

        ArrayList<LlenarListaArticulos> array = new ArrayList<LlenarListaArticulos>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                LlenarListaArticulos la;

                // Columns are looked up by bare name. art.ArticulosID comes back labelled
                // ArticulosID, so aliases in the SELECT must keep these labels.
                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));

                // The fifth constructor slot, which the other builders fill with Presentacion,
                // carries ArticulosPromocionesID here. Consumers of this list must read it from
                // that position. The empty strings fill the fields this query does not select.
                la = new LlenarListaArticulos(ArticulosID, ArticulosCodigo, DescripcionCompleta,
                        PrecioVenta, ArticulosPromocionesID, "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "");
                array.add(la);
            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }

    /**
     * Lists the items of one promotion. The int id is concatenated straight into the SQL, so no
     * quoting is needed. Item rows whose article is missing from Articulos are left out by the
     * inner join.
     */
    public ArrayList<ArticulosPromocionesItems> obtenerListaArticulosPromocionesItems(int iArticulosPromocionesID) {

        String sSql = "SELECT art.ArticulosID, art.ArticulosCodigo, art.PrecioVenta, " +
                "art.ArticulosPresenta, art.ValorIva, art.ListaDirecta, art.DescripcionCompleta, " +
                "art.Impuesto2, art.Costo, ap.Cantidad, ap.DescuentoPje, ap.ImporteVenta, " +
                "ap.TotalItem " +
                "FROM Articulos art " +
                "INNER JOIN ArticulosPromocionesItems ap on ap.ArticulosID = art.ArticulosID " +
                "WHERE ap.ArticulosPromocionesID = " + iArticulosPromocionesID;

        ArrayList<ArticulosPromocionesItems> array = new ArrayList<ArticulosPromocionesItems>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                ArticulosPromocionesItems api;

                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String ArticulosPresenta = c.getString(c.getColumnIndex("ArticulosPresenta"));
                String ValorIva = c.getString(c.getColumnIndex("ValorIva"));
                String ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
                String Impuesto2 = c.getString(c.getColumnIndex("Impuesto2"));
                String Costo = c.getString(c.getColumnIndex("Costo"));
                String Cantidad = c.getString(c.getColumnIndex("Cantidad"));
                String DescuentoPje = c.getString(c.getColumnIndex("DescuentoPje"));
                String ImporteVenta = c.getString(c.getColumnIndex("ImporteVenta"));
                String TotalItem = c.getString(c.getColumnIndex("TotalItem"));

                // The argument order differs from the SELECT order, with DescripcionCompleta
                // before PrecioVenta. It must follow the constructor's parameter order, not the
                // column list.
                api = new ArticulosPromocionesItems(ArticulosID, ArticulosCodigo, DescripcionCompleta,
                        PrecioVenta, ArticulosPresenta, ValorIva,
                        ListaDirecta, Impuesto2, Costo, Cantidad, DescuentoPje, ImporteVenta, TotalItem);
                array.add(api);
            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }

    public ArrayList<HashMap<String, String>> obtenerMarcas(int iSublineasID) {

        // The trailing space lets the optional WHERE clause be appended without a separator.
        String sSql = "SELECT * FROM ArticulosMarcas ";
        // A subline id of zero or below applies no filter, so every brand is returned.
        if(iSublineasID > 0){ sSql += "WHERE SublineasID IS NOT NULL AND SublineasID = " + iSublineasID; }

        // The leading space keeps ORDER BY apart whether or not the WHERE clause was added.
        sSql +=  " ORDER BY MarcaDescripcion";

        ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                HashMap<String, String> map;

                String ArticulosMarcasID = c.getString(c.getColumnIndex("ArticulosMarcasID"));
                String MarcaDescripcion = c.getString(c.getColumnIndex("MarcaDescripcion"));
                String SublineasID = c.getString(c.getColumnIndex("SublineasID"));

                map = new HashMap<String, String>();
                map.put("ArticulosMarcasID", ArticulosMarcasID);
                map.put("MarcaDescripcion", MarcaDescripcion);
                map.put("SublineasID", SublineasID);

                array.add(map);

            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }

    public int cantidadArticulosMarcasSublinea(int iSublineasID) {

        try {

            int intCantidad = 0;

            // Count(*) is aliased Cantidad so the cursor can read it by name.
            String sSql = "SELECT Count(*) Cantidad FROM Articulos WHERE ArticulosMarcasID IN" +
                    " (SELECT ArticulosMarcasID FROM ArticulosMarcas WHERE SublineasID = " + iSublineasID + ")";

            Log.i("SELECT QUERY MARCAS COUNT", sSql);

            Cursor c = db.rawQuery(sSql, null);

            while (c.moveToNext()) {

                String strCantidad = c.getString(c.getColumnIndex("Cantidad"));

                if ( strCantidad == "")
                {
                    intCantidad = 0;
                }
            }

            Log.i("ARTICULOS MARCAS COUNT", intCantidad+"");

            c.close();

            return intCantidad;

        }catch (Exception ex){
            ex.printStackTrace();
            Log.i("ERROR: ", ex.getMessage());
        }

        // Any exception on the query path returns -1.
        return -1;
    }

    /**
     * All filters are combined with AND. An id of zero or below leaves that filter out. The
     * Boolean parameters are boxed, so passing null throws NullPointerException when they are
     * unboxed.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulosListaPrecios(
            int iProveedoresID, int iLineasID, int iSublineasID, int iMarcasID, Boolean bNormal, Boolean bEnListaPrecio,
            Boolean bSinMarca, Boolean bOferta) {

        String sSql = "SELECT ArticulosID, ArticulosCodigo, Presentacion, ValorIva, PrecioVenta, DescripcionCompleta," +
                "ValoresIvaID, ListaDirecta, LineasID, SublineasID, EnListaPrecio, PrecioOferta, AptoCeliacos, AptoKosher, " +
                "Veganos,Impuesto2, Flete, Costo, DescripcionListaPrecios, ArticulosPresenta FROM Articulos WHERE Activo = 1";

        if (iProveedoresID > 0){
            sSql += " AND ArticulosID IN (SELECT ArticulosID FROM ArticulosProveedores WHERE ProveedoresID = " + iProveedoresID + ")";
        }

        if (iLineasID > 0){
            sSql += " AND LineasID = " + iLineasID;
        }

        if (iSublineasID > 0){
            sSql += " AND SublineasID = " + iSublineasID;
        }

        // bSinMarca takes precedence over iMarcasID. When it is true, the brand id is ignored and
        // only rows whose ArticulosMarcasID is the empty string match.
        if(bSinMarca){
            sSql += " AND ArticulosMarcasID = ''";
        } else if (iMarcasID > 0){
            sSql += " AND ArticulosMarcasID = " + iMarcasID;
        }

        // Price filters by flag combination:
        if(!bNormal){

            if(bOferta){
                // In SQLite any text value compares greater than any number, so '' > 0 is true.
                // The <> '' test keeps empty values out, and together the three checks exclude
                // null, empty and non-positive prices.
                sSql += " AND ((ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
                sSql += " OR (PrecioOferta IS NOT NULL AND PrecioOferta <> '' AND PrecioOferta > 0))";
            } else {
                sSql += " AND (ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
            }

        }

        if(bEnListaPrecio) {
            // Matches only the exact text 'True'. The default comparison is case-sensitive, so
            // 'true' or 1 would not match.
            sSql += " AND EnListaPrecio = 'True'";
        }

        // This is the bNormal-true counterpart of the offer branch above. The two conditions are
        // exclusive on bNormal, so the price clause is never added twice.
        if(bOferta && bNormal) {
            sSql += " AND (PrecioOferta IS NOT NULL AND PrecioOferta <> '' AND PrecioOferta > 0)";
        }



        // Rows come grouped by line, then subline, then the price-list description.
        sSql += " ORDER BY LineasID, SublineasID, DescripcionListaPrecios";

        if(bSinMarca){
            Log.i("SIN MARCA SELECT", sSql);
        }

        ArrayList<LlenarListaArticulos> array = new ArrayList<LlenarListaArticulos>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                LlenarListaArticulos la;

                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String Presentacion = c.getString(c.getColumnIndex("Presentacion"));
                String ValorIva = c.getString(c.getColumnIndex("ValorIva"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String ValoresIvaID = c.getString(c.getColumnIndex("ValoresIvaID"));
                String ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
                String LineasID = c.getString(c.getColumnIndex("LineasID"));
                String SublineasID = c.getString(c.getColumnIndex("SublineasID"));
                String EnListaPrecio = c.getString(c.getColumnIndex("EnListaPrecio"));
                String PrecioOferta = c.getString(c.getColumnIndex("PrecioOferta"));
                String AptoCeliacos = c.getString(c.getColumnIndex("AptoCeliacos"));
                String AptoKosher = c.getString(c.getColumnIndex("AptoKosher"));
                String Veganos = c.getString(c.getColumnIndex("Veganos"));
                String Impuesto2 = c.getString(c.getColumnIndex("Impuesto2"));
                String Flete = c.getString(c.getColumnIndex("Flete"));
                String Costo = c.getString(c.getColumnIndex("Costo"));
                String DescripcionListaPrecios = c.getString(c.getColumnIndex("DescripcionListaPrecios"));
                String ArticulosPresenta = c.getString(c.getColumnIndex("ArticulosPresenta"));

                // The constructor takes 30 positional values. This query does not select
                // StockCondicional, Lista1 to Lista6 or stock, so fixed values go in their slots:
                // "-1" for StockCondicional, "0" for the six lists and for stock. Activo is passed
                // as "1" because the WHERE clause keeps only Activo = 1.
                la = new LlenarListaArticulos(ArticulosID, ArticulosCodigo, DescripcionCompleta,
                        PrecioVenta, Presentacion, ValorIva, "-1",
                        ValoresIvaID, "", "1", ListaDirecta, LineasID,
                        SublineasID, EnListaPrecio, PrecioOferta, "0",
                        "0", "0", "0", "0", "0",
                        AptoCeliacos, AptoKosher, Veganos, "0", Impuesto2, Flete, Costo, DescripcionListaPrecios,ArticulosPresenta);
                array.add(la);
            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }



        return null;
    }

    /**
     * The inner join with StockTotalArt excludes active articles that have no stock row. The
     * filters behave as in obtenerArticulosListaPrecios.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulos(int iLineasID, int iSublineasID,
            Boolean bNormal, Boolean bEnListaPrecio) {

        String sSql = "SELECT Articulos.ArticulosID, ArticulosCodigo, Presentacion, ValorIva, PrecioVenta, DescripcionCompleta," +
                "StockCondicional, ValoresIvaID, Activo, ListaDirecta, LineasID, SublineasID, EnListaPrecio, PrecioOferta, Lista1, " +
                "Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, StockTotalArt.Unidades , Impuesto2, Flete, Costo FROM Articulos " +
                "INNER JOIN StockTotalArt on StockTotalArt.ArticulosID = Articulos.ArticulosID " +
                "WHERE Activo = 1";

        if (iLineasID > 0){
            sSql += " AND LineasID = " + iLineasID;
        }

        if (iSublineasID > 0){
            sSql += " AND SublineasID = " + iSublineasID;
        }

        if(!bNormal){
            sSql += " AND (ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
        }

        if(bEnListaPrecio) {
            sSql += " AND EnListaPrecio = 'True'";
        }

        // Logged before ORDER BY is appended, so the log shows only the filter part of the query.
        Log.i("CONSULTA: ", sSql);
        sSql += " ORDER BY LineasID, SublineasID, DescripcionCompleta";

        ArrayList<LlenarListaArticulos> array = new ArrayList<LlenarListaArticulos>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                LlenarListaArticulos la;

                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String Presentacion = c.getString(c.getColumnIndex("Presentacion"));
                String ValorIva = c.getString(c.getColumnIndex("ValorIva"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String StockCondicional = c.getString(c.getColumnIndex("StockCondicional"));
                String ValoresIvaID = c.getString(c.getColumnIndex("ValoresIvaID"));
                String Activo = c.getString(c.getColumnIndex("Activo"));
                String ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
                String LineasID = c.getString(c.getColumnIndex("LineasID"));
                String SublineasID = c.getString(c.getColumnIndex("SublineasID"));
                String EnListaPrecio = c.getString(c.getColumnIndex("EnListaPrecio"));
                String PrecioOferta = c.getString(c.getColumnIndex("PrecioOferta"));
                String Lista1 = c.getString(c.getColumnIndex("Lista1"));
                String Lista2 = c.getString(c.getColumnIndex("Lista2"));
                String Lista3 = c.getString(c.getColumnIndex("Lista3"));
                String Lista4 = c.getString(c.getColumnIndex("Lista4"));
                String Lista5 = c.getString(c.getColumnIndex("Lista5"));
                String Lista6 = c.getString(c.getColumnIndex("Lista6"));
                String AptoCeliacos = c.getString(c.getColumnIndex("AptoCeliacos"));
                String AptoKosher = c.getString(c.getColumnIndex("AptoKosher"));
                String Veganos = c.getString(c.getColumnIndex("Veganos"));
                // StockTotalArt.Unidades is labelled Unidades in the result, which is the name
                // read here.
                String Stock = c.getString(c.getColumnIndex("Unidades"));
                String Impuesto2 = c.getString(c.getColumnIndex("Impuesto2"));
                String Flete = c.getString(c.getColumnIndex("Flete"));
                String Costo = c.getString(c.getColumnIndex("Costo"));

                // The last two slots, DescripcionListaPrecios and ArticulosPresenta, are not
                // selected by this query and are passed as empty strings.
                la = new LlenarListaArticulos(ArticulosID, ArticulosCodigo, DescripcionCompleta,
                        PrecioVenta, Presentacion, ValorIva, StockCondicional,
                        ValoresIvaID, "", Activo, ListaDirecta, LineasID,
                        SublineasID, EnListaPrecio, PrecioOferta, Lista1,
                        Lista2, Lista3, Lista4, Lista5, Lista6,
                        AptoCeliacos, AptoKosher, Veganos, Stock, Impuesto2, Flete, Costo, "", "");
                array.add(la);
            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }

    /**
     * Returns all suppliers sorted by RazonSocial, or null on SQLiteException. The cursor is
     * released in the finally block.
     */
    public ArrayList<LlenarListaProveedores> obtenerProveedores() {
        ArrayList<LlenarListaProveedores> lista = null;

        String sSql = "SELECT * FROM Proveedores ORDER BY RazonSocial";
        Cursor c = db.rawQuery(sSql, null);

        lista = new ArrayList<LlenarListaProveedores>();
        try {

            while (c.moveToNext()) {

                LlenarListaProveedores lp;

                String ProveedoresID = c.getString(c.getColumnIndex("ProveedoresID"));
                String RazonSocial = c.getString(c.getColumnIndex("RazonSocial"));

                lp = new LlenarListaProveedores(ProveedoresID, RazonSocial);
                lista.add(lp);
            }
            return lista;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }

    /**
     * Returns every active article that has a stock row, with no line, subline or price filters.
     * The row mapping is the same as in the filtered overload, so changes to the column list must
     * be made in both.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulos(boolean bConsultaStock) {

        String sSql = "SELECT Articulos.ArticulosID, ArticulosCodigo, Presentacion, ValorIva, PrecioVenta, DescripcionCompleta," +
                "StockCondicional, ValoresIvaID, Activo, ListaDirecta, LineasID, SublineasID, EnListaPrecio, PrecioOferta, Lista1, " +
                "Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, StockTotalArt.Unidades , Impuesto2, Flete, Costo FROM Articulos " +
                "INNER JOIN StockTotalArt on StockTotalArt.ArticulosID = Articulos.ArticulosID " +
                "WHERE Activo = 1";

        sSql += " ORDER BY LineasID, SublineasID, DescripcionCompleta";

        ArrayList<LlenarListaArticulos> array = new ArrayList<LlenarListaArticulos>();
        Cursor c = db.rawQuery(sSql, null);
        try {

            while (c.moveToNext()) {

                LlenarListaArticulos la;

                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String Presentacion = c.getString(c.getColumnIndex("Presentacion"));
                String ValorIva = c.getString(c.getColumnIndex("ValorIva"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String StockCondicional = c.getString(c.getColumnIndex("StockCondicional"));
                String ValoresIvaID = c.getString(c.getColumnIndex("ValoresIvaID"));
                String Activo = c.getString(c.getColumnIndex("Activo"));
                String ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
                String LineasID = c.getString(c.getColumnIndex("LineasID"));
                String SublineasID = c.getString(c.getColumnIndex("SublineasID"));
                String EnListaPrecio = c.getString(c.getColumnIndex("EnListaPrecio"));
                String PrecioOferta = c.getString(c.getColumnIndex("PrecioOferta"));
                String Lista1 = c.getString(c.getColumnIndex("Lista1"));
                String Lista2 = c.getString(c.getColumnIndex("Lista2"));
                String Lista3 = c.getString(c.getColumnIndex("Lista3"));
                String Lista4 = c.getString(c.getColumnIndex("Lista4"));
                String Lista5 = c.getString(c.getColumnIndex("Lista5"));
                String Lista6 = c.getString(c.getColumnIndex("Lista6"));
                String AptoCeliacos = c.getString(c.getColumnIndex("AptoCeliacos"));
                String AptoKosher = c.getString(c.getColumnIndex("AptoKosher"));
                String Veganos = c.getString(c.getColumnIndex("Veganos"));
                String Stock = c.getString(c.getColumnIndex("Unidades"));
                String Impuesto2 = c.getString(c.getColumnIndex("Impuesto2"));
                String Flete = c.getString(c.getColumnIndex("Flete"));
                String Costo = c.getString(c.getColumnIndex("Costo"));

                la = new LlenarListaArticulos(ArticulosID, ArticulosCodigo, DescripcionCompleta,
                        PrecioVenta, Presentacion, ValorIva, StockCondicional,
                        ValoresIvaID, "", Activo, ListaDirecta, LineasID,
                        SublineasID, EnListaPrecio, PrecioOferta, Lista1,
                        Lista2, Lista3, Lista4, Lista5, Lista6,
                        AptoCeliacos, AptoKosher, Veganos, Stock, Impuesto2, Flete, Costo, "", "");
                array.add(la);
            }
            c.close();
            return array;
        }catch(SQLiteException se ) {
            Log.e("ERROR", se.toString());
        }finally
        {
            c.close();
        }

        return null;
    }
}
