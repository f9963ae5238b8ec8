package com.wellelia.marcam;

import android.app.Activity;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter extends Activity {

    /**
     * Builds the whole local schema: catalogue tables, order and receipt tables, their history
     * copies, and the delete triggers that move rows into history.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper calls this only when the database file has no schema yet, and wraps it
         * in a transaction, so all tables and triggers are created together or not at all.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            try {

                Log.i("ON CREATE", "BEGIN");
                // SQLite maps these type names by affinity: VARCHAR is TEXT, FLOAT and DOUBLE are
                // REAL, and BOOL and DATETIME are NUMERIC. For example, the text "1425" written to
                // CodigoPostal is stored as 1425.0, and "1" written to Activo is stored as the
                // integer 1.
                db.execSQL("CREATE TABLE IF NOT EXISTS Clientes (ClientesID INTEGER PRIMARY KEY NOT NULL  UNIQUE , RazonSocial VARCHAR, " +
                        "Domicilio VARCHAR, Localidad VARCHAR, CondicionesIvaDescrip VARCHAR, VendedoresID INTEGER, Descuento FLOAT, Recargo FLOAT, " +
                        "Activo BOOL, FechaUltimaMod DATETIME, NombreFantasia VARCHAR, CodigoPostal FLOAT, NroCuit VARCHAR, RecargoFlete DOUBLE, " +
                        "LugarEntrega VARCHAR, NroLista INTEGER, PercepExDesde VARCHAR, PercepExHasta VARCHAR)");
                Log.i("CREATE TABLE CLIENTES", "OK");

                db.execSQL("CREATE  TABLE IF NOT EXISTS Articulos (ArticulosID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , ArticulosCodigo INTEGER NOT NULL, " +
                        "ArticulosDescripcion VARCHAR NOT NULL , Presentacion INTEGER NOT NULL , ValorIva INTEGER NOT NULL , PrecioVenta FLOAT NOT NULL , " +
                        "FechaUltimaMod DATETIME, DescripcionCompleta VARCHAR, StockCondicional BOOL, ValoresIvaID INTEGER, Activo INTEGER , " +
                        "ListaDirecta FLOAT, LineasID INTEGER, SublineasID INTEGER, EnListaPrecio BOOL, PrecioOferta FLOAT, Lista1 DOUBLE, Lista2 DOUBLE, " +
                        "Lista3 DOUBLE, Lista4 DOUBLE, Lista5 DOUBLE, Lista6 DOUBLE, AptoCeliacos BOOL, AptoKosher BOOL, Veganos BOOL, Impuesto2 DOUBLE, " +
                        "Costo DOUBLE, Flete DOUBLE, ArticulosMarcasID INTEGER, DescripcionListaPrecios VARCHAR,ArticulosPresenta VARCHAR)");
                Log.i("CREATE TABLE ARTICULOS", "OK");

                db.execSQL("CREATE  TABLE  IF NOT EXISTS Lineas (LineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasDescripcion VARCHAR NOT NULL)");
                Log.i("CREATE TABLE LINEAS", "OK");

                db.execSQL("CREATE  TABLE  IF NOT EXISTS Sublineas (SublineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasID INTEGER NOT NULL , SublineaDescrip VARCHAR NOT NULL)");
                Log.i("CREATE TABLE SUBLINEAS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Actualizaciones (TablaID INTEGER PRIMARY KEY NOT NULL UNIQUE , Tabla VARCHAR NOT NULL , FechaUltimaMod DATETIME)");
                Log.i("CREATE TABLE ACTUALIZACIONES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Vendedores (VendedoresID INTEGER PRIMARY KEY NOT NULL UNIQUE , ApellidoyNombres VARCHAR NOT NULL , FechaUltimaMod DATETIME)");
                Log.i("CREATE TABLE VENDEDORES", "OK");

                // AUTOINCREMENT keeps a deleted order's EncaID from ever being given to a new
                // order. Without it, a reused id would clash with the UNIQUE EncaID already copied
                // into HistPedidosEnca, and the next delete of that id would abort.
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosEnca (EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                        "Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, Recargo DOUBLE, ObservacionesCpbte VARCHAR, " +
                        "TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, VendedoresID INTEGER NOT NULL , " +
                        "FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos DOUBLE," +
                        "FacturarComoFinal BOOL)");
                Log.i("CREATE TABLE PEDIDOS ENCA", "OK");

                // ItemsID uses AUTOINCREMENT for the same reason: HistPedidosItems and
                // HistPedidosItemsPromociones keep the old ids and reject duplicates.
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosItems (ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, EncaID INTEGER NOT NULL , " +
                        "ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, " +
                        "IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, " +
                        "PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, " +
                        "PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, " +
                        "DescuentoAcciones BOOL)");
                Log.i("CREATE TABLE PEDIDOS ITEMS", "OK");

                // ArticulosID is UNIQUE, so each article has at most one stock row. A second plain
                // INSERT for the same article fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)");
                Log.i("CREATE TABLE STOCK", "OK");

                // The order delete trigger copies rows here with SELECT *. These columns must stay
                // in the same number and order as PedidosEnca, or the copy fails or shifts values
                // into the wrong columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosEnca (EncaID INTEGER NOT NULL  UNIQUE , " +
                        "Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, Recargo DOUBLE, ObservacionesCpbte VARCHAR, " +
                        "TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, VendedoresID INTEGER NOT NULL , " +
                        "FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos DOUBLE," +
                        "FacturarComoFinal BOOL)");
                Log.i("CREATE TABLE HIST PEDIDOS ENCA", "OK");

                // Rows reach this table through an explicit column list in the order delete
                // trigger. A column added to PedidosItems must be added here and to both lists in
                // that trigger.
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosItems (ItemsID INTEGER UNIQUE NOT NULL, EncaID INTEGER NOT NULL , " +
                        "ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, " +
                        "IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, " +
                        "PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, " +
                        "PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, " +
                        "DescuentoAcciones BOOL)");
                Log.i("CREATE TABLE HIST PEDIDOS ITEMS", "OK");

                // Deleting an order moves it, its items, perceptions and no-sale record into the history tables
                db.execSQL("CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW " +
                        "BEGIN " +
                        "INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; " +
                        "INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, " +
                        "IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta," +
                        "PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) " +
                        "SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; " +
                        "INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; " +
                        "INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; " +
                        "DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; " +
                        "DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; " +
                        "DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; " +
                        "END");
                // The trigger above fires once per deleted order row. If any history insert fails,
                // for example on a repeated UNIQUE id, the whole DELETE is aborted and the order
                // stays in place.
                Log.i("CREATE TRIGGER ELIMINO PEDIDOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)");
                Log.i("CREATE_TABLE_TIPOS_PAGOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Bancos (BancosID INTEGER UNIQUE NOT NULL, NombreDelBanco VARCHAR)");
                Log.i("CREATE_TABLE_BANCOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)");
                Log.i("CREATE_TABLE_BANCOS", "OK");

                // AUTOINCREMENT keeps RecibosID values from being reused, which RecibosHist needs
                // because its RecibosID is the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS Recibos (RecibosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
                        "TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, " +
                        "TotalDescuentos DOUBLE, TotalConvenios DOUBLE, Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)");
                Log.i("CREATE_TABLE_RECIBOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosItems (RecibosItemsID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FacturasClientesID INTEGER NOT NULL, PagosACuentaID INTEGER, TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, " +
                        "NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME)");
                Log.i("CREATE_TABLE_RECIBOS_ITEMS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagos (RecibosPagosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "TiposPagosID INTEGER NOT NULL, Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagosACuenta (RecibosPagosACuentaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosRetenciones (RecibosRetencionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_RETENCIONES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosDescuentos (RecibosDescuentosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_DESCUENTOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosConvenios (RecibosConveniosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "Importe DOUBLE, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_CONVENIOS", "OK");

                // The receipt delete trigger copies rows here with SELECT *, so this column list
                // must match Recibos in count and order.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosHist (RecibosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
                        "TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, " +
                        "TotalDescuentos DOUBLE, TotalConvenios DOUBLE, Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)");
                Log.i("CREATE_TABLE_RECIBOS_HIST", "OK");

                // PagosACuentaID comes last here but fourth in RecibosItems. The receipt delete
                // trigger therefore copies with explicit column lists; SELECT * would put values
                // in the wrong columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosItemsHist (RecibosItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FacturasClientesID INTEGER NOT NULL, TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, " +
                        "NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME, PagosACuentaID INTEGER)");
                Log.i("CREATE_TABLE_RECIBOS_ITEMS_HIST", "OK");

                // Copied with SELECT * from RecibosPagos, so the two column lists must stay
                // identical in order.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagosHist (RecibosPagosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "TiposPagosID INTEGER NOT NULL, Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagosACuentaHist (RecibosPagosACuentaID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA_HIST", "OK");

                // Copied with SELECT * from RecibosRetenciones; keep the column order the same.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosRetencionesHist (RecibosRetencionesID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_RETENCIONES_HIST", "OK");

                // Copied with SELECT * from RecibosDescuentos; keep the column order the same.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosDescuentosHist (RecibosDescuentosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_DESCUENTOS_HIST", "OK");

                // Copied with SELECT * from RecibosConvenios; keep the column order the same.
                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosConveniosHist (RecibosConveniosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "Importe DOUBLE, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_CONVENIOS_HIST", "OK");

                // Deleting a receipt moves it and its detail rows into the history tables
                db.execSQL("CREATE TRIGGER trg_EliminoRecibos BEFORE DELETE ON Recibos FOR EACH ROW " +
                        "BEGIN " +
                        "INSERT INTO RecibosHist SELECT * FROM Recibos WHERE RecibosID = OLD.RecibosID; " +
                        "INSERT INTO RecibosItemsHist (RecibosItemsID, RecibosID, FacturasClientesID, PagosACuentaID, TotalAbonado, SaldoCpbte, NuevoSaldo, TotalComprobante, NroCpbteCompleto, ClientesID, FechaFactura) " +
                        "SELECT RecibosItemsID, RecibosID, FacturasClientesID, PagosACuentaID, TotalAbonado, SaldoCpbte, NuevoSaldo, TotalComprobante, NroCpbteCompleto, ClientesID, FechaFactura FROM RecibosItems WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosItems WHERE RecibosID = OLD.RecibosID; " +
                        "INSERT INTO RecibosPagosHist SELECT * FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; " +
                        "INSERT INTO RecibosRetencionesHist SELECT * FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; " +
                        "INSERT INTO RecibosDescuentosHist SELECT * FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; " +
                        "INSERT INTO RecibosConveniosHist SELECT * FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM Recibos WHERE RecibosID = OLD.RecibosID; " +
                        "END");
                // For each receipt, the trigger above copies every detail table to history before
                // deleting the live rows.
                Log.i("CREATE_TRIGGUER_ELIMINO_RECIBOS", "OK");

                // Purging a receipt from history also removes its detail history rows, so history
                // detail never outlives its header.
                db.execSQL("CREATE TRIGGER trg_EliminoRecibosHist BEFORE DELETE ON RecibosHist FOR EACH ROW " +
                        "BEGIN " +
                        "DELETE FROM RecibosItemsHist WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosPagosHist WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosRetencionesHist WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosDescuentosHist WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosConveniosHist WHERE RecibosID = OLD.RecibosID; " +
                        "DELETE FROM RecibosHist WHERE RecibosID = OLD.RecibosID; " +
                        "END");
                Log.i("CREATE_TRIGGUER_ELIMINO_RECIBOS_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromociones (ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                        "ArticulosID INTENGER NOT NULL, ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, " +
                        "SolicitarCantidad BOOL, CantidadEntreD INTEGER, CantidadEntreH INTEGER)");
                Log.i("CREATE_TABLE_ARTICULOS_PROMOCIONES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems (ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                        "ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, " +
                        "ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)");
                Log.i("CREATE_TABLE_ARTICULOS_PROMOCIONES_ITEMS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                        "ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)");
                Log.i("CREATE_TABLE_ARTICULOS_PROMOCIONES_RELACIONADOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosItemsPromociones (PedidosItemsPromocionesID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                        "PedidosItemsID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, " +
                        "Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, Bultos DOUBLE, Unidades DOUBLE, " +
                        "ListaDirecta BOOL, Oferta BOOL)");
                Log.i("CREATE_TABLE_PEDIDOS_ITEMS_PROMOCIONES", "OK");

                // Filled by SELECT * from PedidosItemsPromociones, so the column order must match
                // that table exactly.
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosItemsPromociones (PedidosItemsPromocionesID INTEGER NOT NULL UNIQUE, " +
                        "PedidosItemsID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, " +
                        "Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, Bultos DOUBLE, Unidades DOUBLE, " +
                        "ListaDirecta BOOL, Oferta BOOL)");
                Log.i("CREATE_TABLE_HIST_PEDIDOS_ITEMS_PROMOCIONES", "OK");

                // This trigger also fires when the order delete trigger removes an order's items.
                // Each item's promotion rows therefore follow it into history. This relies on
                // SQLite running nested triggers, which it does by default.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidosItems BEFORE DELETE ON PedidosItems FOR EACH ROW " +
                        "BEGIN " +
                        "INSERT INTO HistPedidosItemsPromociones SELECT * FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; " +
                        "DELETE FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; " +
                        "END");

                Log.i("CREATE_TRIGGER_ELIMINO_PEDIDOS_ITEMS", "OK");

                // There is no key here, so every row is kept, including duplicates.
                db.execSQL("CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)");
                Log.i("CREATE_TABLE_PERCEPCIONES", "OK");

                // AUTOINCREMENT keeps PedidosPercepcionesID unique across deletions, as the UNIQUE
                // column in HistPedidosPercepciones requires.
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
                        "PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
                Log.i("CRATE_TABLE_PEDIDOS_PERCEPCIONES", "OK");

                // The order delete trigger fills this with SELECT * from PedidosPercepciones, so
                // the column order must match. Both tables must exist before any order is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, " +
                        "Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
                Log.i("CRATE_TABLE__HIST_PEDIDOS_PERCEPCIONES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Proveedores (ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)");
                Log.i("CRATE_TABLE_PROVEEDORES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosProveedores (ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, " +
                        "ProveedoresID INTEGER NOT NULL)");
                Log.i("CRATE_TABLE_ARTICULOS_PROVEEDORES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosMarcas (ArticulosMarcasID  INTEGER NOT NULL , MarcaDescripcion VARCHAR, SublineasID INTEGER)");
                Log.i("CRATE_TABLE_ARTICULOS_MARCAS", "OK");

                // EncaID is not unique, so an order may have several rows. The order delete
                // trigger moves all of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA", "OK");

                // Filled by SELECT * from PedidoSinVenta; keep both column lists identical.
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_HIST_PEDIDO_SIN_VENTA", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)");
                Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA", "OK");

                Log.i("INSERT", "OK");
                Log.i("ON CREATE", "END");

            } catch (SQLException e) {
                e.printStackTrace();
                // Rethrowing makes the database open fail. SQLiteOpenHelper then rolls back the
                // transaction and records no version, so onCreate runs again on the next open.
                throw new RuntimeException(e);
            }

        }
    }

}
