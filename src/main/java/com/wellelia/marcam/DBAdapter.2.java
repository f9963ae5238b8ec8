package com.wellelia.marcam;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This wraps one SQLiteDatabase opened through DatabaseHelper. Call open before use and close when
 * done.
 */
public class DBAdapter extends Activity {

	// Creación tablas necesarias
	private static final String CREATE_TABLE_VENDEDORES = "CREATE TABLE IF NOT EXISTS Vendedores (VendedoresID INTEGER PRIMARY KEY NOT NULL UNIQUE , ApellidoyNombres VARCHAR NOT NULL , FechaUltimaMod DATETIME)";

	/**
	 * SELECT * copies the header row by column position, so HistPedidosEnca must keep
	 * PedidosEnca's column count and order. Items use an explicit column list, so HistPedidosItems
	 * may carry extra columns. Every copy into history runs before the matching delete, because
	 * the deletes empty the source rows.
	 */
	private static final String CREATE_TRIGGER_ELIMINO_PEDIDOS = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
	/**
	 * This also fires for each item that trg_EliminoPedidos deletes, so removing an order archives
	 * its item promotions too.
	 */
	private static final String CREATE_TRIGGER_ELIMINO_PEDIDOS_ITEMS = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidosItems BEFORE DELETE ON PedidosItems FOR EACH ROW BEGIN INSERT INTO HistPedidosItemsPromociones SELECT * FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; DELETE FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; END";

	/**
	 * Each child table is copied to its Hist table and then cleared. The SELECT * copies need each
	 * Hist table to match its source column for column.
	 */
	private static final String CREATE_TRIGGUER_ELIMINO_RECIBOS = "CREATE TRIGGER trg_EliminoRecibos BEFORE DELETE ON Recibos FOR EACH ROW BEGIN INSERT INTO RecibosHist SELECT * FROM Recibos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosItemsHist SELECT * FROM RecibosItems WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosItems WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosPagosHist SELECT * FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosRetencionesHist SELECT * FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosDescuentosHist SELECT * FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosConveniosHist SELECT * FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; DELETE FROM Recibos WHERE RecibosID = OLD.RecibosID; END";
	/**
	 * This clears every Hist child table for the receipt's RecibosID.
	 */
	private static final String CREATE_TRIGGUER_ELIMINO_RECIBOS_HIST = "CREATE TRIGGER trg_EliminoRecibosHist BEFORE DELETE ON RecibosHist FOR EACH ROW BEGIN DELETE FROM RecibosItemsHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosPagosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosRetencionesHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosDescuentosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosConveniosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosHist WHERE RecibosID = OLD.RecibosID; END";

	// Creación vistas
	private static final String CREATE_VIEW_PEDIDOS_ENCA = "CREATE VIEW IF NOT EXISTS viewPedidosEnca AS SELECT PedidosEnca.EncaID, PedidosEnca.Fecha, Clientes.RazonSocial, PedidosEnca.Descuento, PedidosEnca.Recargo, PedidosEnca.ObservacionesCpbte, PedidosEnca.TotalPedido, TiposComprobantes.Comprobante, PedidosEnca.Exportado, Clientes.ClientesID, PedidosEnca.RecargoFletePje FROM PedidosEnca INNER JOIN Clientes ON PedidosEnca.ClientesID = Clientes.ClientesID INNER JOIN TiposComprobantes ON PedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID";
	/**
	 * Inner join: items whose ArticulosID has no Articulos row do not appear.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ITEMS = "CREATE VIEW IF NOT EXISTS viewPedidosItems AS SELECT PedidosItems.ItemsID, PedidosItems.EncaID, PedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItems.PrecioLista, PedidosItems.PrecioVenta, PedidosItems.Bultos, PedidosItems.Unidades, PedidosItems.Dcto, PedidosItems.TotalItem, PedidosItems.Exportado, PedidosItems.ListaDirecta, PedidosItems.Oferta, PedidosItems.PrecioOriginal, PedidosItems.Dto2, PedidosItems.Dto3, PedidosItems.PorcentajeLista, PedidosItems.ArticulosPromocionesID, PedidosItems.ImpuestosInternosPje, PedidosItems.ImpuestosInternosImp, PedidosItems.FletePje, PedidosItems.FleteImp, PedidosItems.Costo, PedidosItems.DescuentoAcciones FROM PedidosItems INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID";
	/**
	 * Inner join: promotion rows without a matching article are omitted.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ITEMS_PROMOCIONES = "CREATE VIEW IF NOT EXISTS viewPedidosItemsPromociones AS SELECT PedidosItemsPromociones.PedidosItemsID, PedidosItemsPromociones.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItemsPromociones.ImporteVenta, PedidosItemsPromociones.Bultos, PedidosItemsPromociones.Unidades, PedidosItemsPromociones.TotalItem FROM PedidosItemsPromociones INNER JOIN Articulos ON PedidosItemsPromociones.ArticulosID = Articulos.ArticulosID";
	
	// Creación vistas de pedidos eliminados
	private static final String CREATE_VIEW_PEDIDOS_ELIMINADOS_ENCA = "CREATE VIEW IF NOT EXISTS viewPedidosEliminadosEnca AS SELECT HistPedidosEnca.EncaID, HistPedidosEnca.Fecha, Clientes.RazonSocial, HistPedidosEnca.Descuento, HistPedidosEnca.Recargo, HistPedidosEnca.ObservacionesCpbte, HistPedidosEnca.TotalPedido, TiposComprobantes.Comprobante, HistPedidosEnca.Exportado FROM HistPedidosEnca INNER JOIN Clientes ON HistPedidosEnca.ClientesID = Clientes.ClientesID INNER JOIN TiposComprobantes ON HistPedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID";
	/**
	 * Inner join: archived items whose article is gone are hidden.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ELIMINADOS_ITEMS = "CREATE VIEW IF NOT EXISTS viewPedidosEliminadosItems AS SELECT HistPedidosItems.EncaID, HistPedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, HistPedidosItems.PrecioLista, HistPedidosItems.Bultos, HistPedidosItems.Unidades, HistPedidosItems.Dcto, HistPedidosItems.TotalItem, HistPedidosItems.Exportado FROM HistPedidosItems INNER JOIN Articulos ON HistPedidosItems.ArticulosID = Articulos.ArticulosID";

	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;

	// Constructor
	public DBAdapter(Context ctx) {
		DBHelper = new DatabaseHelper(ctx, "SQLiteDB.db", null, 21, this);
	}

	/**
	 * db is assigned only here, so open must be called before any other method.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public SQLiteDatabase getDataBase() {
		return this.db;
	}

	public boolean actualizarUltimasTablasDePedidos(){
		// This runs outside the try, so the table exists even when the ALTERs below fail.
		db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)");	
		Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA", "OK");
		// ADD COLUMN fails when the column already exists. The first failure skips the remaining
		// ALTERs and the trigger rebuild, and the method returns false. A second run on the same
		// database therefore returns false.
		try {
			db.execSQL("ALTER TABLE PedidosItems ADD COLUMN PjeLD DOUBLE");
			db.execSQL("ALTER TABLE HistPedidosItems ADD COLUMN PjeLD DOUBLE");
			db.execSQL("ALTER TABLE PedidosItems ADD COLUMN DescuentoAcciones BOOL");
			db.execSQL("ALTER TABLE HistPedidosItems ADD COLUMN DescuentoAcciones BOOL");
			db.execSQL("ALTER TABLE PedidosEnca ADD COLUMN FacturarComoFinal BOOL");
			db.execSQL("ALTER TABLE HistPedidosItems ADD COLUMN FacturarComoFinal BOOL");
		
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// DROP TRIGGER without IF EXISTS throws if trg_EliminoPedidos is absent, so this expects
		// the trigger to already exist.
		db.execSQL("DROP TRIGGER trg_EliminoPedidos");
		// This must be created after the ALTERs because it names PjeLD and DescuentoAcciones. If
		// those columns are missing, the trigger fails when an order is deleted, not when it is
		// created.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END");
		return true;
	}
	
	public boolean insertarClientes(ArrayList<HashMap<String, String>> lstClients) {
		// Recrea la tabla Clientes e inserta la lista recibida
		try {
			// Drop and create run before beginTransaction and are not rolled back. If the insert
			// loop aborts, Clientes is left empty. An empty list also leaves it empty.
			db.execSQL("DROP TABLE IF EXISTS Clientes");
			db.execSQL("CREATE TABLE IF NOT EXISTS Clientes (ClientesID INTEGER PRIMARY KEY NOT NULL  UNIQUE , RazonSocial VARCHAR, Domicilio VARCHAR, Localidad VARCHAR, CondicionesIvaDescrip VARCHAR, VendedoresID INTEGER, Descuento FLOAT, Recargo FLOAT, Activo BOOL, FechaUltimaMod DATETIME, NombreFantasia VARCHAR, CodigoPostal FLOAT, NroCuit VARCHAR, RecargoFlete DOUBLE, LugarEntrega VARCHAR, NroLista INTEGER, PercepExDesde VARCHAR, PercepExHasta VARCHAR)");
			Log.i("CREATE TABLE CLIENTES", "OK");

            // One transaction for all rows keeps the batch atomic and avoids a commit per insert.
            db.beginTransaction();
            String sql = "INSERT OR REPLACE into Clientes (ClientesID, RazonSocial, Domicilio, Localidad, CondicionesIvaDescrip, VendedoresID, Descuento, Recargo, Activo, FechaUltimaMod, NombreFantasia, CodigoPostal, NroCuit, RecargoFlete, LugarEntrega, NroLista, PercepExDesde, PercepExHasta) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement stmt = db.compileStatement(sql);

            // INSERT OR REPLACE lets a later map with the same ClientesID overwrite an earlier
            // one.
            for(HashMap<String, String> map: lstClients) {
                String ClientesID = map.get("ClientesID");
                String Nombre = map.get("RazonSocial");
                String Domicilio = map.get("Domicilio");
                String Localidad = map.get("Localidad");
                String CondicionesIvaDescrip = map.get("CondicionesIvaDescrip");
                String VendedoresID = map.get("VendedoresID");
                String Descuento = map.get("Descuento");
                String Recargo = map.get("Recargo");
                String Activo = map.get("Activo");
                String FechaUltimaMod = map.get("FechaUltimaMod");
                String NombreFantasia = map.get("NombreFantasia");
                String CodigoPostal = map.get("CodigoPostal");
                String NroCuit = map.get("NroCuit");
                String RecargoFlete = map.get("RecargoFlete");
                String LugarEntrega = map.get("LugarEntrega");
                String NroLista = map.get("NroLista");
                String PercepExDesde = map.get("PercepExDesde");
                String PercepExHasta = map.get("PercepExHasta");

                // bindString throws on a null value, so a map missing any of the 18 keys aborts
                // the whole loop. The outer catch then returns false, and the transaction rolls
                // back every row already inserted.
                stmt.bindString(1, ClientesID);
                stmt.bindString(2, Nombre);
                stmt.bindString(3, Domicilio);
                stmt.bindString(4, Localidad);
                stmt.bindString(5, CondicionesIvaDescrip);
                stmt.bindString(6, VendedoresID);
                stmt.bindString(7, Descuento);
                stmt.bindString(8, Recargo);
                stmt.bindString(9, Activo);
                stmt.bindString(10, FechaUltimaMod);
                stmt.bindString(11, NombreFantasia);
                stmt.bindString(12, CodigoPostal);
                stmt.bindString(13, NroCuit);
                stmt.bindString(14, RecargoFlete);
                stmt.bindString(15, LugarEntrega);
                stmt.bindString(16, NroLista);
                stmt.bindString(17, PercepExDesde);
                stmt.bindString(18, PercepExHasta);

                // A failing row, for example a constraint error, is logged and skipped, and the
                // rest of the batch is still inserted. Bindings are cleared on both paths so no
                // value carries over to the next row.
                try{
                    stmt.execute();
                    stmt.clearBindings();
                } catch(Exception e) {
                    stmt.clearBindings();
                    e.printStackTrace();
                }
            }
            // Everything executed since beginTransaction is committed only if this line is
            // reached.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("ERROR",e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // This ends the transaction on every path. Without setTransactionSuccessful the
            // inserted rows are rolled back.
            db.endTransaction();
            Log.i("Transaction","END");
        }
		return true;
	}

	public boolean insertarVendedor(String strVendedor, int iVendedoresID) {
		// Reemplaza el vendedor guardado
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS Vendedores (VendedoresID INTEGER PRIMARY KEY NOT NULL UNIQUE , ApellidoyNombres VARCHAR NOT NULL , FechaUltimaMod DATETIME)");
			Log.i("CREATE TABLE VENDEDORES", "OK");
			// The table keeps at most one seller. The previous one is removed before the new one
			// is inserted.
			String select = "DELETE FROM Vendedores";
			db.execSQL(select);

			ContentValues cvVendedor = new ContentValues();
			cvVendedor.put("VendedoresID", iVendedoresID);
			cvVendedor.put("ApellidoyNombres", strVendedor);
			// insert returns -1 on failure instead of throwing.
			int id = (int) db.insert("Vendedores", null, cvVendedor);

			// The -1 is turned into an exception so it reaches the same catch and the method
			// returns false. By then the old seller has already been deleted.
			if (id == -1)
				throw new SQLiteException("ERROR al insertar VENDEDOR");

		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			return false;
		}
		Log.i("ENCABEZADO GRABADO", "OK");
		return true;
	}

}
