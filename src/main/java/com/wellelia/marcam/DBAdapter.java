/*
 * Keeps an Android sales app's local SQLite store. The nested SQLiteOpenHelper builds the schema.
 * The methods refill the catalog and client tables from lists of string maps, write orders,
 * no-sale records, perceptions and payment receipts, and read them back as maps or list objects
 * for screens and export. open() must run before any other call, because every method works
 * through the db field it sets. Deleting from PedidosEnca, PedidosItems, Recibos or RecibosHist
 * fires triggers that move or remove the dependent rows, and several delete methods rely on them.
 * Order tables keep the export flag as the text 'true'/'false'; receipt tables keep it as 0/1.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DBAdapter extends Activity {
    
	//Tabla(s) de creacion/actualizacion
    private static final String CREATE_TABLE_ACT = "CREATE TABLE IF NOT EXISTS Actualizaciones (TablaID INTEGER PRIMARY KEY NOT NULL UNIQUE , Tabla VARCHAR NOT NULL , FechaUltimaMod DATETIME)";
    
    /**
     * Articulos schema. insertarArticulos and onCreate each run their own written-out copy of this
     * statement, so the three texts have to change together. Activo is INTEGER, so the "1"/"0"
     * text that insertarArticulos binds is stored as a number and matches the Activo = 1 filters
     * of the article readers.
     */
    private static final String CREATE_TABLE_ARTICULOS =    
		"CREATE  TABLE IF NOT EXISTS Articulos (ArticulosID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , ArticulosCodigo INTEGER NOT NULL, " +
		"ArticulosDescripcion VARCHAR NOT NULL , Presentacion INTEGER NOT NULL , ValorIva INTEGER NOT NULL , PrecioVenta FLOAT NOT NULL , FechaUltimaMod DATETIME, " +
    	"DescripcionCompleta VARCHAR, StockCondicional BOOL, ValoresIvaID INTEGER, Activo INTEGER , ListaDirecta FLOAT, LineasID INTEGER, SublineasID INTEGER, " + 
    	"EnListaPrecio BOOL, PrecioOferta FLOAT, Lista1 DOUBLE, Lista2 DOUBLE, Lista3 DOUBLE, Lista4 DOUBLE, Lista5 DOUBLE, Lista6 DOUBLE, " +
    	"AptoCeliacos BOOL, AptoKosher BOOL, Veganos BOOL, Impuesto2 DOUBLE, Costo DOUBLE, Flete DOUBLE, ArticulosMarcasID INTEGER, " +
    	"DescripcionListaPrecios VARCHAR,ArticulosPresenta VARCHAR)";    
    
    /**
     * ArticulosPromociones schema. The declared type of ArticulosID contains INT, so SQLite still
     * gives it integer affinity. ListaDirecta has no declared type, so it keeps each value exactly
     * as it is bound. insertarArticulosPromociones and onCreate repeat this text.
     */
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromociones (ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosID INTENGER NOT NULL, " +
    	"ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, SolicitarCantidad BOOL, CantidadEntreD INTEGER, CantidadEntreH INTEGER)";
    
    /**
     * Promotion components, keyed by the source system's ArticulosPromocionesItemsID.
     * insertarArticulosPromocionesItems loads it with INSERT OR REPLACE, so a repeated ID keeps
     * only the last row given.
     */
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES_ITEMS =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems (ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosPromocionesID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)";
    
    /**
     * Links promotions to related articles by ID. It is rebuilt from scratch on each load by
     * insertarArticulosPromocionesRelacionados.
     */
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES_RELACIONADOS =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
    	"ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)";
    
    /**
     * Per-article percentage table with no key, so the same ArticulosID can appear more than once.
     * obtenerPjeListaDirecta only returns a value when exactly one row matches.
     */
    private static final String CREATE_TABLE_ARTICULOS_LISTA_DIRECTA =
        	"CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";

    /**
     * Brands, optionally tied to a sublinea. There is no unique constraint, so
     * insertarArticulosMarcas keeps duplicates exactly as received.
     */
    private static final String CREATE_TABLE_ARTICULOS_MARCAS = 
    	"CREATE TABLE IF NOT EXISTS ArticulosMarcas (ArticulosMarcasID  INTEGER NOT NULL , MarcaDescripcion VARCHAR, SublineasID INTEGER)";
    
/**
 * Article-to-supplier link rows. obtenerArticulosListaPrecios filters on it with an IN subquery
 * when a supplier is given.
 */
private static final String CREATE_TABLE_ARTICULOS_PROVEEDORES = 
    	"CREATE TABLE IF NOT EXISTS ArticulosProveedores (ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)";
    
    /**
     * Bank list for payment rows. BancosID is UNIQUE, so insertarBancos skips a repeated ID
     * through its per-row catch.
     */
    private static final String CREATE_TABLE_BANCOS =
    "CREATE TABLE IF NOT EXISTS Bancos (BancosID INTEGER UNIQUE NOT NULL, NombreDelBanco VARCHAR)";
    
    /**
     * Clientes schema, with ClientesID as primary key, so the single-client readers get at most
     * one row. The text is repeated in insertarClientes and onCreate.
     */
    private static final String CREATE_TABLE_CLIENTES =    
    	"CREATE TABLE IF NOT EXISTS Clientes (ClientesID INTEGER PRIMARY KEY NOT NULL  UNIQUE , RazonSocial VARCHAR, Domicilio VARCHAR, Localidad VARCHAR, " +
    	"CondicionesIvaDescrip VARCHAR, VendedoresID INTEGER, Descuento FLOAT, Recargo FLOAT, Activo BOOL, FechaUltimaMod DATETIME, NombreFantasia VARCHAR, " +
    	"CodigoPostal FLOAT, NroCuit VARCHAR, RecargoFlete DOUBLE, LugarEntrega VARCHAR, NroLista INTEGER, PercepExDesde VARCHAR, PercepExHasta VARCHAR)";
    
    /**
     * Open invoices per client, dropped and rebuilt by insertarDeudoresVarios. FechaComprobante is
     * stored as dd-MM-yyyy text, which is why obtenerComprobantes reorders its substrings before
     * sorting.
     */
    private static final String CREATE_TABLE_DEUDORES_VARIOS_FACTURA = 
    	"CREATE TABLE IF NOT EXISTS DeudoresVariosFacturas (ClientesID INTEGER NOT NULL, NroComprobante VARCHAR, TotalComprobante DOUBLE, SaldoComprobante DOUBLE, " +
    	"FacturasClientesID INTEGER, FechaComprobante DATETIME, RecargoCpbtePje DOUBLE, DescuentoCpbtePje DOUBLE, VendedoresID INTEGER, " +
    	"ObservacionesImprimir VARCHAR, PagosACuentaID INTEGER, HayOfertas INTEGER, HayPromos INTEGER, HayAutorizadas INTEGER)";
    
    /**
     * Invoice lines for DeudoresVariosFacturas, joined only through FacturasClientesID. Nothing
     * here keeps the two tables consistent; both loaders drop and recreate their table.
     */
    private static final String CREATE_TABLE_DEUDORES_VARIOS_FACTURAS_ITEMS = 
    	"CREATE TABLE IF NOT EXISTS DeudoresVariosFacturasItems (FacturasClientesID INTEGER NOT NULL,Bultos INTEGER, Unidades INTEGER, PrecioIngresado DOUBLE, Dto1 DOUBLE, Descripcion VARCHAR, Dto2 DOUBLE, Dto3 DOUBLE)";
    
    

    /**
     * History copy of PedidosEnca with the same columns in the same order, which the trigger's
     * INSERT ... SELECT * needs. EncaID is UNIQUE but not AUTOINCREMENT, so each copied order
     * keeps its original ID.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_ENCA =
    	"CREATE TABLE IF NOT EXISTS HistPedidosEnca (EncaID INTEGER NOT NULL  UNIQUE , Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, " +
    	"Recargo DOUBLE, ObservacionesCpbte VARCHAR, TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, " +
    	"VendedoresID INTEGER NOT NULL , FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos " +
    	"DOUBLE,FacturarComoFinal BOOL)";
    
    /**
     * History copy of PedidosItems. ItemsID is UNIQUE and keeps the original item ID, so promotion
     * lines in HistPedidosItemsPromociones still point at the right item.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_ITEMS =
    	"CREATE TABLE IF NOT EXISTS HistPedidosItems (ItemsID INTEGER UNIQUE NOT NULL, EncaID INTEGER NOT NULL , ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, " +
    	"Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado " +
    	"DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, " +
    	"ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp " +
    	"DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, DescuentoAcciones BOOL)";
    
    /**
     * History copy of PedidosItemsPromociones, filled by trg_EliminoPedidosItems with SELECT *, so
     * the column order must stay equal to the live table.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_ITEMS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS HistPedidosItemsPromociones (PedidosItemsPromocionesID INTEGER NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, " +
    	"Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";

    
    /**
     * History copy of PedidosPercepciones; the order trigger copies rows into it with SELECT *.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, " +
    	"Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
    
    /**
     * History copy of PedidoSinVenta. It has no key, so an order with several no-sale rows keeps
     * them all.
     */
    private static final String CREATE_TABLE_HIST_PEDIDO_SIN_VENTA =
    	"CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
    
    
    
    
    /**
     * Product lines; LineasID is the primary key that Sublineas and Articulos refer to.
     */
    private static final String CREATE_TABLE_LINEAS = 
    	"CREATE  TABLE  IF NOT EXISTS Lineas (LineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasDescripcion VARCHAR NOT NULL)";
    
    /**
     * Live order headers. AUTOINCREMENT makes SQLite never reuse an EncaID, even after the row
     * moves to HistPedidosEnca, so a new order cannot collide with a history copy.
     */
    private static final String CREATE_TABLE_PEDIDOS_ENCA =
    	"CREATE TABLE IF NOT EXISTS PedidosEnca (EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, " +
    	"Recargo DOUBLE, ObservacionesCpbte VARCHAR, TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, " +
    	"VendedoresID INTEGER NOT NULL , FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos " +
    	"DOUBLE,FacturarComoFinal BOOL)";
    
    /**
     * Live order items, one row per article line. The trigger list and several readers name these
     * columns one by one, so a new column must be added in all those places.
     */
    private static final String CREATE_TABLE_PEDIDOS_ITEMS =
    	"CREATE TABLE IF NOT EXISTS PedidosItems (ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, EncaID INTEGER NOT NULL , ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, " +
    	"Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado " +
    	"DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, " +
    	"ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp " +
    	"DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, DescuentoAcciones BOOL)";
    
    /**
     * Promotion component lines of an order item, linked through PedidosItemsID to
     * PedidosItems.ItemsID.
     */
    private static final String CREATE_TABLE_PEDIDOS_ITEMS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS PedidosItemsPromociones (PedidosItemsPromocionesID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, " +
    	"Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";

    
    /**
     * Perception amounts computed for an order, linked through PedidosEncaID.
     */
    private static final String CREATE_TABLE_PEDIDOS_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, " +
    	"Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
    
    /**
     * No-sale reasons for an order. There is no key, so GrabarPedidoSinVenta can add several rows
     * for one EncaID.
     */
    private static final String CREATE_TABLE_PEDIDO_SIN_VENTA =
        	"CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
    
    
    
    /**
     * Perception rates. GravadoMinimo may be NULL because insertarPercepciones does not fill it.
     */
    private static final String CREATE_TABLE_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)";
    
    /**
     * Supplier list, replaced wholesale by insertarProveedores.
     */
    private static final String CREATE_TABLE_PROVEEDORES = 
    	"CREATE TABLE IF NOT EXISTS Proveedores (ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)";


    /**
     * Live payment receipts. Exportado is an INTEGER flag: GuardarPagos writes 0, and the export
     * methods set it to 1 or to a caller-given value.
     */
    private static final String CREATE_TABLE_RECIBOS = 
    	"CREATE TABLE IF NOT EXISTS Recibos (RecibosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
    	"TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, TotalDescuentos DOUBLE, TotalConvenios DOUBLE, " +
    	"Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)";
    
    /**
     * Agreement lines of a live receipt, moved to RecibosConveniosHist by the receipt trigger.
     */
    private static final String CREATE_TABLE_RECIBOS_CONVENIOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosConvenios (RecibosConveniosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, Importe DOUBLE, Observaciones VARCHAR)";

    /**
     * History copy of RecibosConvenios. RecibosConveniosID keeps the live ID so eliminarRecibo can
     * copy rows back with SELECT *.
     */
    private static final String CREATE_TABLE_RECIBOS_CONVENIOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosConveniosHist (RecibosConveniosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, Importe DOUBLE, Observaciones VARCHAR)";
    
    /**
     * Discount lines of a live receipt. DescuentoImp's declared type falls under SQLite's NUMERIC
     * affinity, so the "%.2f" text GuardarPagos binds is stored as a number.
     */
    private static final String CREATE_TABLE_RECIBOS_DESCUENTOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosDescuentos (RecibosDescuentosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)";

    /**
     * History copy of RecibosDescuentos with the same column order, as the SELECT * copies in both
     * directions need.
     */
    private static final String CREATE_TABLE_RECIBOS_DESCUENTOS_HIST = 
        	"CREATE TABLE IF NOT EXISTS RecibosDescuentosHist (RecibosDescuentosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)";
    
    /**
     * History copy of Recibos with the same columns, used by both the delete trigger and
     * eliminarRecibo's restore.
     */
    private static final String CREATE_TABLE_RECIBOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosHist (RecibosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
    	"TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, TotalDescuentos DOUBLE, TotalConvenios DOUBLE, " +
    	"Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)";
    
    /**
     * Receipt lines, one per invoice paid. PagosACuentaID is the fourth column here but the last
     * one in RecibosItemsHist, so copies between them name their columns.
     */
    private static final String CREATE_TABLE_RECIBOS_ITEMS = 
    	"CREATE TABLE IF NOT EXISTS RecibosItems (RecibosItemsID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, FacturasClientesID INTEGER NOT NULL, " +
    	"PagosACuentaID INTEGER, TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME)";

    /**
     * History copy of RecibosItems. PagosACuentaID is placed last, which is why the copy back in
     * eliminarRecibo lists the target columns.
     */
    private static final String CREATE_TABLE_RECIBOS_ITEMS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosItemsHist (RecibosItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, FacturasClientesID INTEGER NOT NULL, " +
    	"TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME, PagosACuentaID INTEGER)";
    
    /**
     * Payment instruments of a live receipt: type, amount, cheque number, dates and bank.
     */
    private static final String CREATE_TABLE_RECIBOS_PAGOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagos (RecibosPagosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, TiposPagosID INTEGER NOT NULL, " +
    	"Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)";

    /**
     * History copy of RecibosPagos with the same column order.
     */
    private static final String CREATE_TABLE_RECIBOS_PAGOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosHist (RecibosPagosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, TiposPagosID INTEGER NOT NULL, " +
    	"Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)";
    
    /**
     * On-account payments of a receipt. eliminarRecibo copies rows back into it from the history
     * table.
     */
    private static final String CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosACuenta (RecibosPagosACuentaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)";
    
    /**
     * History copy of RecibosPagosACuenta with the same column order.
     */
    private static final String CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosACuentaHist (RecibosPagosACuentaID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)";
    
    /**
     * Tax retentions of a live receipt, filled by GuardarPagos.
     */
    private static final String CREATE_TABLE_RECIBOS_RETENCIONES = 
    	"CREATE TABLE IF NOT EXISTS RecibosRetenciones (RecibosRetencionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)";
    
    /**
     * History copy of RecibosRetenciones with the same column order.
     */
    private static final String CREATE_TABLE_RECIBOS_RETENCIONES_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosRetencionesHist (RecibosRetencionesID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)";


    /**
     * Retention type list, replaced wholesale by insertarRetencionesTipo.
     */
    private static final String CREATE_TABLE_RETENCIONES_TIPO =
    	"CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)";
    
    /**
     * One stock figure per article. ArticulosID is UNIQUE, so insertarStockTotArt's INSERT OR
     * REPLACE overwrites an article's previous quantity.
     */
    private static final String CREATE_TABLE_STOCK =
        "CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)";


    /**
     * Sublineas belonging to a Lineas row. obtenerSublineas filters on LineasID.
     */
    private static final String CREATE_TABLE_SUBLINEAS = 
    	"CREATE  TABLE  IF NOT EXISTS Sublineas (SublineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasID INTEGER NOT NULL , SublineaDescrip VARCHAR NOT NULL)";

    /**
     * Voucher types. GrabarEncabezado creates this table and upserts its two fixed rows on every
     * header save.
     */
    private static final String CREATE_TABLE_TIPOS_COMPROBANTES =
    	"CREATE TABLE IF NOT EXISTS TiposComprobantes (TiposComprobantesID INTEGER NOT NULL UNIQUE, Comprobante VARCHAR NOT NULL)";
    
    /**
     * Payment type list, replaced wholesale by insertarTiposPagos.
     */
    private static final String CREATE_TABLE_TIPOS_PAGOS = 
    	"CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)";


	// Creación tablas necesarias
	private static final String CREATE_TABLE_VENDEDORES = "CREATE TABLE IF NOT EXISTS Vendedores (VendedoresID INTEGER PRIMARY KEY NOT NULL UNIQUE , ApellidoyNombres VARCHAR NOT NULL , FechaUltimaMod DATETIME)";

	/**
	 * Order-delete trigger text. Before a PedidosEnca row goes, its header, items, perceptions and
	 * no-sale rows are copied into the Hist tables and the live detail rows deleted. Items are
	 * copied with a named column list; the other copies use SELECT *, which needs matching column
	 * order. The same text is written out in onCreate, onUpgrade and
	 * actualizarUltimasTablasDePedidos.
	 */
	private static final String CREATE_TRIGGER_ELIMINO_PEDIDOS = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
	/**
	 * Deleting a PedidosItems row first moves its promotion lines into
	 * HistPedidosItemsPromociones. The item delete inside trg_EliminoPedidos therefore carries the
	 * promotions along as well.
	 */
	private static final String CREATE_TRIGGER_ELIMINO_PEDIDOS_ITEMS = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidosItems BEFORE DELETE ON PedidosItems FOR EACH ROW BEGIN INSERT INTO HistPedidosItemsPromociones SELECT * FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; DELETE FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; END";

	/**
	 * Receipt-delete trigger text: copies the receipt and its items, payments, retentions,
	 * discounts and agreements into the Hist tables and removes them from the live ones. It has no
	 * IF NOT EXISTS, so running it while the trigger exists raises an error.
	 */
	private static final String CREATE_TRIGGUER_ELIMINO_RECIBOS = "CREATE TRIGGER trg_EliminoRecibos BEFORE DELETE ON Recibos FOR EACH ROW BEGIN INSERT INTO RecibosHist SELECT * FROM Recibos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosItemsHist SELECT * FROM RecibosItems WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosItems WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosPagosHist SELECT * FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosPagos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosRetencionesHist SELECT * FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosRetenciones WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosDescuentosHist SELECT * FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosDescuentos WHERE RecibosID = OLD.RecibosID; INSERT INTO RecibosConveniosHist SELECT * FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosConvenios WHERE RecibosID = OLD.RecibosID; DELETE FROM Recibos WHERE RecibosID = OLD.RecibosID; END";
	/**
	 * History-delete trigger text: removing a RecibosHist row deletes that receipt's rows from the
	 * item, payment, retention, discount and agreement Hist tables.
	 */
	private static final String CREATE_TRIGGUER_ELIMINO_RECIBOS_HIST = "CREATE TRIGGER trg_EliminoRecibosHist BEFORE DELETE ON RecibosHist FOR EACH ROW BEGIN DELETE FROM RecibosItemsHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosPagosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosRetencionesHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosDescuentosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosConveniosHist WHERE RecibosID = OLD.RecibosID; DELETE FROM RecibosHist WHERE RecibosID = OLD.RecibosID; END";

	// Creación vistas
	private static final String CREATE_VIEW_PEDIDOS_ENCA = "CREATE VIEW IF NOT EXISTS viewPedidosEnca AS SELECT PedidosEnca.EncaID, PedidosEnca.Fecha, Clientes.RazonSocial, PedidosEnca.Descuento, PedidosEnca.Recargo, PedidosEnca.ObservacionesCpbte, PedidosEnca.TotalPedido, TiposComprobantes.Comprobante, PedidosEnca.Exportado, Clientes.ClientesID, PedidosEnca.RecargoFletePje FROM PedidosEnca INNER JOIN Clientes ON PedidosEnca.ClientesID = Clientes.ClientesID INNER JOIN TiposComprobantes ON PedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID";
	/**
	 * View text joining each order item to its article for description and presentation.
	 * obtenerPedidosCargadosItems drops and recreates the view with the same column list before
	 * reading it.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ITEMS = "CREATE VIEW IF NOT EXISTS viewPedidosItems AS SELECT PedidosItems.ItemsID, PedidosItems.EncaID, PedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItems.PrecioLista, PedidosItems.PrecioVenta, PedidosItems.Bultos, PedidosItems.Unidades, PedidosItems.Dcto, PedidosItems.TotalItem, PedidosItems.Exportado, PedidosItems.ListaDirecta, PedidosItems.Oferta, PedidosItems.PrecioOriginal, PedidosItems.Dto2, PedidosItems.Dto3, PedidosItems.PorcentajeLista, PedidosItems.ArticulosPromocionesID, PedidosItems.ImpuestosInternosPje, PedidosItems.ImpuestosInternosImp, PedidosItems.FletePje, PedidosItems.FleteImp, PedidosItems.Costo, PedidosItems.DescuentoAcciones FROM PedidosItems INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID";
	/**
	 * View text for an item's promotion lines with article description. The inner join hides lines
	 * whose article is missing from Articulos.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ITEMS_PROMOCIONES = "CREATE VIEW IF NOT EXISTS viewPedidosItemsPromociones AS SELECT PedidosItemsPromociones.PedidosItemsID, PedidosItemsPromociones.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItemsPromociones.ImporteVenta, PedidosItemsPromociones.Bultos, PedidosItemsPromociones.Unidades, PedidosItemsPromociones.TotalItem FROM PedidosItemsPromociones INNER JOIN Articulos ON PedidosItemsPromociones.ArticulosID = Articulos.ArticulosID";
	
	// Creación vistas de pedidos eliminados
	private static final String CREATE_VIEW_PEDIDOS_ELIMINADOS_ENCA = "CREATE VIEW IF NOT EXISTS viewPedidosEliminadosEnca AS SELECT HistPedidosEnca.EncaID, HistPedidosEnca.Fecha, Clientes.RazonSocial, HistPedidosEnca.Descuento, HistPedidosEnca.Recargo, HistPedidosEnca.ObservacionesCpbte, HistPedidosEnca.TotalPedido, TiposComprobantes.Comprobante, HistPedidosEnca.Exportado FROM HistPedidosEnca INNER JOIN Clientes ON HistPedidosEnca.ClientesID = Clientes.ClientesID INNER JOIN TiposComprobantes ON HistPedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID";
	/**
	 * View text for items of deleted orders. obtenerPedidosEliminadosItems creates it with this
	 * list only when it does not exist yet.
	 */
	private static final String CREATE_VIEW_PEDIDOS_ELIMINADOS_ITEMS = "CREATE VIEW IF NOT EXISTS viewPedidosEliminadosItems AS SELECT HistPedidosItems.EncaID, HistPedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, HistPedidosItems.PrecioLista, HistPedidosItems.Bultos, HistPedidosItems.Unidades, HistPedidosItems.Dcto, HistPedidosItems.TotalItem, HistPedidosItems.Exportado FROM HistPedidosItems INNER JOIN Articulos ON HistPedidosItems.ArticulosID = Articulos.ArticulosID";

	// Variables para Base de Datos
	private SQLiteDatabase db;// Objeto Base de Datos, variable solo visualizada
								// desde el DBAdapter
	private DatabaseHelper DBHelper;

	// Constructor
	public DBAdapter(Context ctx) {
		// Database file SQLiteDB.db at schema version 21. On the first open, SQLiteOpenHelper
		// compares 21 with the stored version and calls onCreate or onUpgrade. Nothing touches the
		// file until open() runs.
		DBHelper = new DatabaseHelper(ctx, "SQLiteDB.db", null, 21, this);
	}

	/**
	 * Must run before any query or write, because every other method uses db, which stays null
	 * until this call. getWritableDatabase creates or upgrades the file on first use and throws
	 * when it cannot open it; returns this for chaining.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's database. db keeps the closed reference, so calls made after close fail
	 * until open() runs again.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Hands out the open database so callers can run their own statements; null before open().
	 */
	public SQLiteDatabase getDataBase() {
		return this.db;
	}

	/**
	 * Brings an existing database up to the last added columns. It creates ArticulosListaDirecta
	 * and adds PjeL D, DescuentoAcciones and FacturarComoFinal to the live and Hist order tables.
	 * It then rebuilds trg_EliminoPedidos so the item copy includes PjeLD and DescuentoAcciones.
	 */
	public boolean actualizarUltimasTablasDePedidos(){
		db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)");	
		Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA", "OK");
		try {
			// The six ALTERs run in order. The first one that fails, for example because its
			// column already exists, jumps to the catch: the earlier ALTERs stay applied, the rest
			// and the trigger rebuild are skipped, and false is returned.
			db.execSQL("ALTER TABLE PedidosItems ADD COLUMN PjeLD DOUBLE");
			db.execSQL("ALTER TABLE HistPedidosItems ADD COLUMN PjeLD DOUBLE");
			db.execSQL("ALTER TABLE PedidosItems ADD COLUMN DescuentoAcciones BOOL");
			db.execSQL("ALTER TABLE HistPedidosItems ADD COLUMN DescuentoAcciones BOOL");
			db.execSQL("ALTER TABLE PedidosEnca ADD COLUMN FacturarComoFinal BOOL");
			db.execSQL("ALTER TABLE HistPedidosEnca ADD COLUMN FacturarComoFinal BOOL");
		
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// The trigger is dropped and created again with the column list that names PjeLD and
		// DescuentoAcciones. DROP TRIGGER has no IF EXISTS here, so a missing trigger throws out
		// of the method.
		db.execSQL("DROP TRIGGER trg_EliminoPedidos");
		db.execSQL("CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END");
		return true;
	}
	
	/**
	 * Replaces the whole Clientes table with lstClients. Returns true when the loop finishes,
	 * false when anything outside the per-row try fails.
	 */
	public boolean insertarClientes(ArrayList<HashMap<String, String>> lstClients) {
		// Recrea la tabla Clientes e inserta la lista recibida
		try {
			// DROP and CREATE run before beginTransaction and commit on their own, so the old rows
			// are gone even if the insert phase later rolls back.
			db.execSQL("DROP TABLE IF EXISTS Clientes");
			db.execSQL("CREATE TABLE IF NOT EXISTS Clientes (ClientesID INTEGER PRIMARY KEY NOT NULL  UNIQUE , RazonSocial VARCHAR, Domicilio VARCHAR, Localidad VARCHAR, CondicionesIvaDescrip VARCHAR, VendedoresID INTEGER, Descuento FLOAT, Recargo FLOAT, Activo BOOL, FechaUltimaMod DATETIME, NombreFantasia VARCHAR, CodigoPostal FLOAT, NroCuit VARCHAR, RecargoFlete DOUBLE, LugarEntrega VARCHAR, NroLista INTEGER, PercepExDesde VARCHAR, PercepExHasta VARCHAR)");
			Log.i("CREATE TABLE CLIENTES", "OK");

            db.beginTransaction();
            // INSERT OR REPLACE is keyed on ClientesID, so a ClientesID repeated in the list keeps
            // only the last map's values.
            String sql = "INSERT OR REPLACE into Clientes (ClientesID, RazonSocial, Domicilio, Localidad, CondicionesIvaDescrip, VendedoresID, Descuento, Recargo, Activo, FechaUltimaMod, NombreFantasia, CodigoPostal, NroCuit, RecargoFlete, LugarEntrega, NroLista, PercepExDesde, PercepExHasta) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement stmt = db.compileStatement(sql);

            // Each map must hold all 18 keys with non-null values. bindString throws
            // IllegalArgumentException on null outside the per-row try, so one missing key rolls
            // back every row of this call and returns false.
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

                // Every value is bound as text and the column affinity converts it: "12" lands in
                // an INTEGER column as the number 12, while "true" in a BOOL column stays the text
                // true.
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

                // A row that fails to execute is logged and skipped. clearBindings runs in both
                // branches so no value from it carries into the next row.
                try{
                    stmt.execute();
                    stmt.clearBindings();
                } catch(Exception e) {
                    stmt.clearBindings();
                    e.printStackTrace();
                }
            }
            // Reached only when every bind succeeded. It marks the transaction so the
            // endTransaction in finally commits instead of rolling back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("ERROR",e.toString());
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            Log.i("Transaction","END");
        }
		return true;
	}

	/**
	 * Keeps exactly one seller row: empties Vendedores and inserts the given ID and name, which
	 * getVendedorID(-1) and obtenerVendedoresNombre read back.
	 */
	public boolean insertarVendedor(String strVendedor, int iVendedoresID) {
		// Reemplaza el vendedor guardado
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS Vendedores (VendedoresID INTEGER PRIMARY KEY NOT NULL UNIQUE , ApellidoyNombres VARCHAR NOT NULL , FechaUltimaMod DATETIME)");
			Log.i("CREATE TABLE VENDEDORES", "OK");
			// The DELETE and the insert are not in one transaction, so if the insert fails the
			// table is left empty and false is returned.
			String select = "DELETE FROM Vendedores";
			db.execSQL(select);

			ContentValues cvVendedor = new ContentValues();
			cvVendedor.put("VendedoresID", iVendedoresID);
			cvVendedor.put("ApellidoyNombres", strVendedor);
			// insert returns -1 rather than throwing when the row cannot be written, so the check
			// below turns that into an SQLiteException for the shared catch.
			int id = (int) db.insert("Vendedores", null, cvVendedor);

			if (id == -1)
				throw new SQLiteException("ERROR al insertar VENDEDOR");

		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			return false;
		}
		Log.i("ENCABEZADO GRABADO", "OK");
		return true;
	}


                /**
                 * Drops and rebuilds Articulos and reloads it from lstArticulos in one
                 * transaction. Returns true once the loop completes, false only when the outer
                 * catch ran.
                 */
                public boolean insertarArticulos(ArrayList<HashMap<String,String>> lstArticulos){
                try {
                        // The DROP and CREATE commit before the transaction begins, so a failed
                        // load leaves an empty Articulos table rather than the previous one.
                        db.execSQL("DROP TABLE IF EXISTS Articulos");
                        db.execSQL("CREATE  TABLE IF NOT EXISTS Articulos "
                                        + "(ArticulosID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , ArticulosCodigo INTEGER NOT NULL, "
                                        + "ArticulosDescripcion VARCHAR NOT NULL , Presentacion INTEGER NOT NULL , ValorIva INTEGER NOT NULL , PrecioVenta FLOAT NOT NULL , "
                                        + "FechaUltimaMod DATETIME, DescripcionCompleta VARCHAR, StockCondicional BOOL, ValoresIvaID INTEGER, Activo INTEGER , ListaDirecta FLOAT, LineasID INTEGER, "
                                        + "SublineasID INTEGER, EnListaPrecio BOOL, PrecioOferta FLOAT, Lista1 DOUBLE, Lista2 DOUBLE, Lista3 DOUBLE, Lista4 DOUBLE, "
                                        + "Lista5 DOUBLE, Lista6 DOUBLE, AptoCeliacos BOOL, AptoKosher BOOL, Veganos BOOL, Impuesto2 DOUBLE, Costo DOUBLE, Flete DOUBLE, ArticulosMarcasID INTEGER, DescripcionListaPrecios VARCHAR,"
                                        + "ArticulosPresenta VARCHAR)");
                        Log.i("CREATE TABLE ARTICULOS", "OK");

                        //PRECOMPILA EL INSERT
                        String sql = "INSERT OR REPLACE into Articulos (ArticulosID, ArticulosCodigo, ArticulosDescripcion, Presentacion, ValorIva, PrecioVenta, FechaUltimaMod, "
                                        + "DescripcionCompleta, StockCondicional, ValoresIvaID, Activo, ListaDirecta, LineasID, SublineasID, EnListaPrecio, PrecioOferta, "
                                        + "Lista1, Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, Costo, Impuesto2, Flete,"
                                        + "ArticulosMarcasID, DescripcionListaPrecios, ArticulosPresenta)"

                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        // The INSERT lists Costo, Impuesto2, Flete in that order. The binds at 26,
                        // 27 and 28 follow the INSERT's order, not the CREATE statement's.
                        db.beginTransaction();
                        SQLiteStatement stmt = db.compileStatement(sql);

                        // Every key read below must be present: a null makes bindString throw
                        // outside the per-row try, which lands in the outer catch and rolls back
                        // all rows.
                        for(HashMap<String,String> item : lstArticulos){
                            //BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
                            String ArticulosID = item.get("ArticulosID");
                            String ArticulosCodigo = item.get("ArticulosCodigo");
                            String ArticulosDescripcion = item.get("ArticulosDescripcion");
                            String Presentacion = item.get("Presentacion");
                            String ValorIva = item.get("ValorIva");
                            String PrecioVenta = item.get("PrecioVenta");
                            String FechaUltimaMod = item.get("FechaUltimaMod");
                            String DescripcionCompleta = item.get("DescripcionCompleta");
                            String StockCondicional = item.get("StockCondicional");
                            String ValoresIvaID = item.get("ValoresIvaID");
                            // Activo is normalized because Boolean.valueOf is true only for "true"
                            // in any letter case. For example "True" binds 1, while "1", "S" or a
                            // missing key bind 0. The article readers keep only Activo = 1.
                            String Activo = "0";
                            if(Boolean.valueOf(item.get("Activo"))){
                                    Activo = "1";
                            }
                            String ListaDirecta = item.get("ListaDirecta");
                            String LineasID = item.get("LineasID");
                            String SublineasID = item.get("SublineasID");
                            String EnListaPrecio = item.get("EnListaPrecio");
                            String PrecioOferta = item.get("PrecioOferta");
                            String Lista1 = item.get("Lista1");
							String Lista2 = item.get("Lista2");
							String Lista3 = item.get("Lista3");
							String Lista4 = item.get("Lista4");
							String Lista5 = item.get("Lista5");
							String Lista6 = item.get("Lista6");
							String AptoCeliacos = item.get("AptoCeliacos");
							String AptoKosher = item.get("AptoKosher");
							String Veganos = item.get("Veganos");
                            String Costo = item.get("Costo");
                            String Impuesto2 = item.get("Impuesto2");
                            String Flete = item.get("Flete");
                            String ArticulosMarcasID = item.get("ArticulosMarcasID");
                            String DescripcionListaPrecios = item.get("DescripcionListaPrecios");
                            String ArticulosPresenta = item.get("ArticulosPresenta");
							
							stmt.bindString(1, ArticulosID);
							stmt.bindString(2, ArticulosCodigo);
							stmt.bindString(3, ArticulosDescripcion);
							stmt.bindString(4, Presentacion);
							stmt.bindString(5, ValorIva);
							stmt.bindString(6, PrecioVenta);
							stmt.bindString(7, FechaUltimaMod);
							stmt.bindString(8, DescripcionCompleta);
							stmt.bindString(9, StockCondicional);
							stmt.bindString(10, ValoresIvaID);
							stmt.bindString(11, Activo);
							stmt.bindString(12, ListaDirecta);
							stmt.bindString(13, LineasID);
							stmt.bindString(14, SublineasID);
							stmt.bindString(15, EnListaPrecio);
							stmt.bindString(16, PrecioOferta);
							stmt.bindString(17, Lista1);
                            stmt.bindString(18, Lista2);
                            stmt.bindString(19, Lista3);
                            stmt.bindString(20, Lista4);
                            stmt.bindString(21, Lista5);
                            stmt.bindString(22, Lista6);
                            stmt.bindString(23, AptoCeliacos);
                            stmt.bindString(24, AptoKosher);
                            stmt.bindString(25, Veganos);
                            stmt.bindString(26, Costo);
                            stmt.bindString(27, Impuesto2);
                            stmt.bindString(28, Flete);
                            stmt.bindString(29, ArticulosMarcasID);
                            stmt.bindString(30, DescripcionListaPrecios);
                            stmt.bindString(31, ArticulosPresenta);
                            // A row whose execute fails, such as one missing a NOT NULL value or
                            // repeating another row's key within the same batch, is logged and
                            // skipped while the rest continue.
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	Log.e("MENSAJE ERROR: ", ""+error.getMessage());
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
						Log.i("HASTA ACA", "OK!");
						

						//CIERRA LA TRANSACCION
						try {
							// setTransactionSuccessful sits in its own try, and both of its
							// branches return true. False is returned only after the outer catch,
							// when endTransaction rolls the rows back.
							db.setTransactionSuccessful();
							
							Log.i("TRANSACCION COMPLETA", "OK");
							//MANDA UN MENSAJE DE INSERT OK
							return true;
						} catch (Exception r) {
							Log.e("ERROR EN TRANSACCION:", ""+ r.getMessage());
							r.printStackTrace();
							return true;
						}
						
					} catch (Exception e) {
						Log.e("MENSAJE ERROR 2: ", ""+ e.getMessage());
						e.printStackTrace();
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Drops and rebuilds ArticulosPromociones and reloads it in one transaction, with
				 * the same null rule as insertarArticulos: a missing key rolls back the whole load
				 * and returns false.
				 */
				public boolean insertarArticulosPromociones(ArrayList<HashMap<String,String>> lstArticulosPromociones){
					try {
							
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromociones");
						
						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromociones "
                                        + "(ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosID INTENGER NOT NULL, "
                                        + "ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, SolicitarCantidad BOOL, "
                                        + "CantidadEntreD INTEGER, CantidadEntreH INTEGER)");
							
						Log.i("CREATE TABLE ARTICULOS PROMOCIONES", "OK");


						//PRECOMPILA EL INSERT
							String sql = "INSERT OR REPLACE into ArticulosPromociones (ArticulosPromocionesID, ArticulosID, "
                                    + "ListaDirecta, Oferta, ImporteUnico, ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH)"

						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
						
						// The INSERT lists ListaDirecta, Oferta, ImporteUnico, which differs from
						// the CREATE order. Binds 3 to 5 follow the INSERT.
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);

						for(HashMap<String,String> item : lstArticulosPromociones){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");								
								String ArticulosID = item.get("ArticulosID");
								String ListaDirecta = item.get("ListaDirecta");
								String Oferta = item.get("Oferta");
								String ImporteUnico = item.get("ImporteUnico");								
								String ImportePromo = item.get("ImportePromo");
								String SolicitarCantidad = item.get("SolicitarCantidad");
								String CantidadEntreD = item.get("CantidadEntreD");
								String CantidadEntreH = item.get("CantidadEntreH");								

							
								
							// All nine values are bound as text. A failure inside execute only
							// skips that row, but a null here throws before the per-row try.
							stmt.bindString(1, ArticulosPromocionesID);
                            stmt.bindString(2, ArticulosID);
                            stmt.bindString(3, ListaDirecta);
							stmt.bindString(4, Oferta);
                            stmt.bindString(5, ImporteUnico);
                            stmt.bindString(6, ImportePromo);
                            stmt.bindString(7, SolicitarCantidad);
                            stmt.bindString(8, CantidadEntreD);
                            stmt.bindString(9, CantidadEntreH);
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
					
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return true;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());

					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Drops and rebuilds ArticulosPromocionesItems from the list in one transaction.
				 * Returns true when the loop completes and false after the outer catch.
				 */
				public boolean insertarArticulosPromocionesItems(ArrayList<HashMap<String,String>> lstArticulosPromocionesItems){
					try {
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromocionesItems");

						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems "
                                        + "(ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosPromocionesID INTEGER NOT NULL, "
                                        + "ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)");
						Log.i("CREATE TABLE ARTICULOS PROMOCIONES ITEMS", "OK");


						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into ArticulosPromocionesItems (ArticulosPromocionesItemsID, ArticulosPromocionesID, "
                                + "ArticulosID, Cantidad, DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);

						for(HashMap<String,String> item : lstArticulosPromocionesItems){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesItemsID = item.get("ArticulosPromocionesItemsID");								
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");
								String ArticulosID = item.get("ArticulosID");
								String Cantidad = item.get("Cantidad");
								String DescuentoPje = item.get("DescuentoPje");								
								String ImporteVenta = item.get("ImporteVenta");
								String TotalItem = item.get("TotalItem");
                                String PermiteRelacionados = item.get("PermiteRelacionados");

							
								
							// Binding positions match the INSERT column list one to one. A null
							// value throws outside the per-row try and aborts the whole load.
							stmt.bindString(1, ArticulosPromocionesItemsID);
                            stmt.bindString(2, ArticulosPromocionesID);
                            stmt.bindString(3, ArticulosID);
							stmt.bindString(4, Cantidad);
                            stmt.bindString(5, DescuentoPje);
                            stmt.bindString(6, ImporteVenta);
                            stmt.bindString(7, TotalItem);
                            stmt.bindString(8, PermiteRelacionados);

                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return true;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());

					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Drops and rebuilds ArticulosPromocionesRelacionados from the list. c is never
				 * changed, so success returns true.
				 */
				public boolean insertarArticulosPromocionesRelacionados(ArrayList<HashMap<String,String>> lstArticulosPromocionesRelacionados){
					try {
							
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromocionesRelacionados");

						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados "
                                + "(ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE,"
                                + "ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)");

						Log.i("CREATE TABLE ARTICULOS PROMOCIONES RELACIONADOS", "OK");


						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID, "
                                + "ArticulosPromocionesID, ArticulosID) VALUES (?, ?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);
						boolean c = true;
						

					
						// Each map needs all three IDs. A row that fails to execute is skipped,
						// but a null ID aborts and rolls back the load.
						for(HashMap<String,String> item : lstArticulosPromocionesRelacionados){

								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesRelacionadosID = item.get("ArticulosPromocionesRelacionadosID");
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");
								String ArticulosID = item.get("ArticulosID");

							stmt.bindString(1, ArticulosPromocionesRelacionadosID);
							stmt.bindString(2, ArticulosPromocionesID);
                            stmt.bindString(3, ArticulosID);
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}

						

						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return c;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());
						
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Upserts stock figures without clearing the table. Listed articles get their new
				 * quantity through INSERT OR REPLACE on the UNIQUE ArticulosID, and articles not
				 * listed keep their old row.
				 */
				boolean insertarStockTotArt(ArrayList<HashMap<String,String>> lstStockTotArt){
					try {
							
						db.execSQL("CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)");
						
						Log.i("CREATE TABLE STOCK", "OK");
						
						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into StockTotalArt (ArticulosID, Unidades) VALUES (?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);
						boolean b = true;
						
						for(HashMap<String,String> item : lstStockTotArt){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosID = item.get("ArticulosID");
								// The quantity comes from the map key Cantidad but is stored in
								// the Unidades column that obtenerStockArticulo and the article
								// readers use.
								String Cantidad = item.get("Cantidad");
							
								
							stmt.bindString(1, ArticulosID);
							stmt.bindString(2, Cantidad);
							try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
					
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return b;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}

	/**
	 * Replaces the payment type list. The DELETE runs before the transaction and commits even if
	 * the inserts roll back.
	 */
	public boolean insertarTiposPagos(ArrayList<HashMap<String, String>> lstTiposPagos){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)");
			Log.i("CREATE TABLE TIPOS PAGOS", "OK");
			String sql = "DELETE FROM TiposPagos";
			db.execSQL(sql);

			db.beginTransaction();
			String sql2 = "INSERT into TiposPagos (TiposPagosID, Descripcion) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			// The plain INSERT meets the UNIQUE TiposPagosID. A repeated ID fails inside the
			// per-row try, so the first occurrence is kept and later ones are skipped.
			for(HashMap<String,String> item : lstTiposPagos){

				String TiposPagosID = item.get("TiposPagosID");
				String Descripcion = item.get("Descripcion");

				stmt.bindString(1, TiposPagosID);
				stmt.bindString(2, Descripcion);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}

	/**
	 * Replaces the retention type list, following the same DELETE-then-insert order as
	 * insertarTiposPagos, with a UNIQUE RetencionesTipoID.
	 */
	public boolean insertarRetencionesTipo(ArrayList<HashMap<String, String>> lstRetencionesTipo){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)");
			Log.i("CREATE TABLE TIPOS PAGOS", "OK");
			String sql = "DELETE FROM RetencionesTipo";
			db.execSQL(sql);

			db.beginTransaction();
			String sql2 = "INSERT into RetencionesTipo (RetencionesTipoID, DescripcionRetencion) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			for(HashMap<String,String> item : lstRetencionesTipo){

				String RetencionesTipoID = item.get("RetencionesTipoID");
				String DescripcionRetencion = item.get("DescripcionRetencion");

				stmt.bindString(1, RetencionesTipoID);
				stmt.bindString(2, DescripcionRetencion);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}

	/**
	 * Replaces the perception rate list. Only Alicuota, Iva and ImporteMinimo are inserted, so
	 * GravadoMinimo stays NULL on every row.
	 */
	public boolean insertarPercepciones(ArrayList<HashMap<String, String>> lstPercepciones){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, "
					+ "ImporteMinimo DOUBLE NOT NULL)");
			Log.i("CREATE TABLE PERCEPCIONES", "OK");
			String sql = "DELETE FROM Percepciones";
			db.execSQL(sql);

			db.beginTransaction();
			String sql2 = "INSERT into Percepciones (Alicuota, Iva, ImporteMinimo) VALUES (?, ?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			// The three keys must be present, since bindString rejects null. A row that breaks a
			// constraint is skipped by the per-row catch.
			for(HashMap<String,String> item : lstPercepciones){

				String Alicuota = item.get("Alicuota");
				String Iva = item.get("Iva");
				String ImporteMinimo = item.get("ImporteMinimo");

				stmt.bindString(1, Alicuota);
				stmt.bindString(2, Iva);
				stmt.bindString(3, ImporteMinimo);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}
	
	/**
	 * Replaces the supplier list. Unlike the other loaders it has no per-row try, so one failing
	 * row, such as a repeated ProveedoresID, rolls back every insert and returns false. The DELETE
	 * has already committed, so the table ends empty.
	 */
	public boolean insertarProveedores(ArrayList<HashMap<String,String>> lstProveedores){
		int iProveedoresID = -1;
		String sRaz = "";
		try {
				
			db.execSQL("CREATE TABLE IF NOT EXISTS Proveedores "
					+ "(ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)");
			
			Log.i("CREATE TABLE PROVEEDORES", "OK");
			
			String dropTable = "DELETE FROM Proveedores";
			db.execSQL(dropTable);
			
			db.beginTransaction();
			
			String sql = "INSERT into Proveedores (ProveedoresID, RazonSocial) VALUES (?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			boolean b = false;
			
			for(HashMap<String,String> item : lstProveedores){
				
					//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
					String ProveedoresID = item.get("ProveedoresID");
					String RazonSocial = item.get("RazonSocial");
				
				stmt.bindString(1, ProveedoresID);
				stmt.bindString(2, RazonSocial);
				//EJECUTA EL STATEMENT
				stmt.execute();
				stmt.clearBindings();
			}
			
		
			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			b = true;
			return b;
			
			
		} catch (Exception e) {
			Log.e("ERROR",e.toString() + iProveedoresID + "-" + sRaz);
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}
	
	
	/**
	 * Replaces the article-supplier links. A repeated ArticulosProveedoresID fails the UNIQUE
	 * constraint and is skipped by the per-row catch.
	 */
	public boolean insertarArticulosProveedores(ArrayList<HashMap<String,String>> lstArticulosProveedores){
		try {
				
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosProveedores "
					+ "(ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)");
			
			Log.i("CREATE TABLE ARTICULOS PROVEEDORES", "OK");
			
			String dropTable = "DELETE FROM ArticulosProveedores";
			db.execSQL(dropTable);
			
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosProveedores (ArticulosProveedoresID, ArticulosID, ProveedoresID) VALUES (?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			boolean b = false;
			
			for(HashMap<String,String> item : lstArticulosProveedores){
				
					//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
					String ArticulosProveedoresID = item.get("ArticulosProveedoresID");
					String ArticulosID = item.get("ArticulosID");
					String ProveedoresID = item.get("ProveedoresID");
				
				stmt.bindString(1, ArticulosProveedoresID);
				stmt.bindString(2, ArticulosID);
				stmt.bindString(3, ProveedoresID);
				
				try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}
			
		
			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			b = true;
			return b;
			
			
		} catch (Exception e) {
			Log.e("ERROR",e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}


	/**
	 * Replaces the brand list. ArticulosMarcas has no unique key, so every map becomes a row,
	 * duplicates included.
	 */
	public boolean insertarArticulosMarcas(ArrayList<HashMap<String, String>> lstArticulosMarcas){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosMarcas " +
					"(ArticulosMarcasID  INTEGER NOT NULL " +
					", MarcaDescripcion VARCHAR" +
					", SublineasID INTEGER" +
					")");
			
			Log.i("CREATE TABLE ARTICULOS MARCAS", "OK");
			
			String select = "DELETE FROM ArticulosMarcas";
			
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosMarcas (ArticulosMarcasID, MarcaDescripcion, SublineasID) VALUES (?, ?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstArticulosMarcas) {
				
				String ArticulosMarcasID = map.get("ArticulosMarcasID");
				String MarcaDescripcion = map.get("MarcaDescripcion");
				String SublineasID = map.get("SublineasID");
				
				stmt.bindString(1, ArticulosMarcasID);
				stmt.bindString(2, MarcaDescripcion);
				stmt.bindString(3, SublineasID);
				
				try {
					
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					
					  stmt.clearBindings();
					  e.printStackTrace();
				}

			}

			db.setTransactionSuccessful();

			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Replaces the per-article percentage list. The table has no key, so a repeated ArticulosID
	 * produces several rows, and obtenerPjeListaDirecta then returns 0 for that article.
	 */
	public boolean insertarArticulosListaDirecta(ArrayList<HashMap<String, String>> lstArticulosListaDirecta){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta " +
					"(ArticulosID INTEGER NOT NULL" +
					", PjeL DOUBLE NOT NULL" +
					")");
			
			Log.i("CREATE TABLE CREATE_TABLE_ARTICULOS_LISTA_DIRECTA MARCAS", "OK");
			
			String select = "DELETE FROM ArticulosListaDirecta";
			
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosListaDirecta (ArticulosID, PjeL) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstArticulosListaDirecta) {
				
				String ArticulosID = map.get("ArticulosID");
				String PjeL = map.get("PjeL");
				
				stmt.bindString(1, ArticulosID);
				stmt.bindString(2, PjeL);
				
				try {
					
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					
					  stmt.clearBindings();
					  e.printStackTrace();
				}

			}

			db.setTransactionSuccessful();

			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Replaces the bank list. A failing row is logged with its message and skipped; the rest are
	 * committed.
	 */
	public boolean insertarBancos(ArrayList<HashMap<String, String>> lstBancos){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Bancos " +
					"(BancosID INTEGER UNIQUE NOT NULL" +
					", NombreDelBanco VARCHAR" +
					")");
			
			Log.i("CREATE TABLE BANCOS", "OK");
			
			String select = "DELETE FROM Bancos";
			
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into Bancos (BancosID, NombreDelBanco) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstBancos) {
				
				String BancosID = map.get("BancosID");
				String NombreDelBanco = map.get("NombreDelBanco");

				stmt.bindString(1, BancosID);
				stmt.bindString(2, NombreDelBanco);
				
				try {
						
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					 stmt.clearBindings();
					  Log.i("ERROR AL INSERTAR", e.getMessage() + "");
				}

			}
			
			db.setTransactionSuccessful();
			
			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Returns the FechaUltimaMod stored for TablaID in Actualizaciones, or "" when there is no
	 * such row or reading fails. TablaID is the primary key, so the count is 0 or 1.
	 */
	public String getLastUpdate(int TablaID){
		
		String fecha = "";
		
		String select = "SELECT FechaUltimaMod FROM Actualizaciones WHERE TablaID = " + TablaID;

		// rawQuery sits outside the try, so a missing Actualizaciones table throws out of the
		// method instead of returning "".
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			if(cursor.getCount() == 0){
				
				Log.i("ACTUALIZACIONES", "NULL");
				
				// An empty result is routed through the catch so the one fallback there sets fecha
				// to "".
				throw new Exception("No se encontraron DATOS!");
				
			} else {
				
				Log.i("RAW QUERY", "OK");
				
				if (cursor.getCount() == 1) {

					cursor.moveToFirst();

					fecha = cursor.getString(cursor.getColumnIndex("FechaUltimaMod"));
					
				}
			
			}
			
			cursor.close();
			
		} catch (Exception e) {
			
			fecha = "";
			Log.i("ERROR", e.toString());
			e.printStackTrace();
			
		} finally {
			cursor.close();
		}
		
		Log.i("FechaUltimaMod", fecha);
		
		return fecha;
	}
	
	/**
	 * Records the stamp for one table with INSERT OR REPLACE on TablaID, so each tablaID keeps a
	 * single row and getLastUpdate returns the newest stamp written.
	 */
	public boolean updateRecord(int tablaID, String strTabla, String fecha){
		
		boolean result = true;
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Actualizaciones " +
					"(TablaID INTEGER PRIMARY KEY NOT NULL UNIQUE " +
					", Tabla VARCHAR NOT NULL " +
					", FechaUltimaMod DATETIME" +
					")");
			
			Log.i("CREATE TABLE ACTUALIZACIONES", "OK");
			
			String sql = "INSERT OR REPLACE INTO Actualizaciones (TablaID, Tabla, FechaUltimaMod) VALUES (?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			
			// tablaID is bound as text and stored as an integer by the INTEGER affinity. strTabla
			// and fecha must not be null, since bindString rejects null and only SQLiteException
			// is caught.
			stmt.bindString(1, tablaID + "");
			stmt.bindString(2, strTabla);
			stmt.bindString(3, fecha);
			
			stmt.execute();
			stmt.clearBindings();
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Returns the seller ID of one client, or with -1 the ID stored in Vendedores. Returns 0 only
	 * if the column reads as zero, and -1 when no row matches or the value cannot be parsed.
	 */
	public int getVendedorID(int iClientesID){
		
		int iVendedoresID = 0;
		String select;
		
		// -1 reads the ID from the Vendedores table instead of a client
		if(iClientesID == -1){
			select = "SELECT VendedoresID FROM Vendedores";
		} else {
			select = "SELECT VendedoresID FROM Clientes WHERE ClientesID = " + iClientesID;
		}
		
		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			
			// getColumnCount is 1 for this one-column query even when no row matches, so the empty
			// case is handled by the exception path below.
			if(cursor.getColumnCount() == 1){

                    // On an empty cursor moveToFirst returns false and the following getString
                    // throws; a NULL VendedoresID makes parseInt throw. Either way the catch
                    // returns -1.
                    cursor.moveToFirst();

                    iVendedoresID = Integer.parseInt(
                                            cursor.getString(
                                            		cursor.getColumnIndex("VendedoresID")));

			}
		
		} catch (Exception e) {
			
			e.printStackTrace();
			
			return -1;
			
		} finally {
			cursor.close();
		}
		
		return iVendedoresID;
	}
	
	/**
	 * Returns the client's CondicionesIvaDescrip: "" when the client is not found or the query
	 * fails, and null when the column itself is NULL.
	 */
	public String obtenerClienteCondicion(int iClientesID){
		
		String strCond;
		
		String select = "SELECT CondicionesIvaDescrip FROM Clientes" +
						" WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			strCond = "";
			
			if(cursor.getCount() > 0){

				cursor.moveToFirst();
				
				strCond = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
			}
			
		} catch (SQLiteException e) {
			
			strCond = "";
			
		} finally {
			cursor.close();
		}
		
		return strCond;
	}

	/**
	 * Returns every client's RazonSocial, or null when the table is empty or the query fails.
	 * There is no ORDER BY, so the order is whatever SQLite's scan yields.
	 */
	public String[] obtenerClientesNombre() {

		String[] nombres;

		String select = "SELECT RazonSocial FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			// An empty table sets nombres to null, skips the else branch and falls through to the
			// final return null.
			if (cursor.getCount() == 0) {

				nombres = null;

			} else {
				nombres = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombres[index] = cursor.getString(cursor
									.getColumnIndex("RazonSocial"));

					index++;
				}

				return nombres;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.toString());

		} finally {

			cursor.close();
		}

		return null;
	}

	/**
	 * Returns every ClientesID as text, null when there are none. The loop fills the array in
	 * cursor order.
	 */
	public String[] obtenerClientesID() {

		String[] ids;

		String select = "SELECT ClientesID FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				ids = null;

			} else {

				ids = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					ids[index] = cursor.getString(cursor
									.getColumnIndex("ClientesID"));

					index++;
				}

				return ids;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.toString());

		} finally {

			cursor.close();
		}

		return null;
	}

	/**
	 * Returns every client's tax condition text in scan order, null when the table is empty; NULL
	 * values come back as null entries.
	 */
	public String[] obtenerCondicion(){
		
		String[] nombres;
		
		String select = "SELECT CondicionesIvaDescrip FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				nombres = null;
				
			} else {
				
			nombres = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				nombres[index] = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
				
				index++;
			}
			
			return nombres;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	/**
	 * Returns every client's Activo column as text in scan order, null for an empty table.
	 */
	public String[] obtenerActivo(){
		
		String[] nombres;
		
		String select = "SELECT Activo FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				nombres = null;
				
			} else {
				
			nombres = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				nombres[index] = cursor.getString(cursor.getColumnIndex("Activo"));
				
				index++;
			}
			
			return nombres;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	/**
	 * Returns every client's Descuento as read by getString, null for an empty table or on error.
	 */
	public String[] obtenerClientesDescuento(){
		
		String[] descuentos;
		
		String select = "SELECT Descuento FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				descuentos = null;
				
			} else {
				
			descuentos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				descuentos[index] = cursor.getString(cursor.getColumnIndex("Descuento"));
				
				index++;
			}
			
			return descuentos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}
	
	/**
	 * Returns every client's Recargo as read by getString, null for an empty table or on error.
	 */
	public String[] obtenerClientesRecargo(){
		
		String[] recargos;
		
		String select = "SELECT Recargo FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				recargos = null;
				
			} else {
				
			recargos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				recargos[index] = cursor.getString(cursor.getColumnIndex("Recargo"));
				
				index++;
			}
			
			return recargos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	/**
	 * Returns every client's RecargoFlete as read by getString, null for an empty table or on
	 * error.
	 */
	public String[] obtenerClientesRecargoFlete(){
		
		String[] recargos;
		
		String select = "SELECT RecargoFlete FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				recargos = null;
				
			} else {
				
			recargos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				recargos[index] = cursor.getString(cursor.getColumnIndex("RecargoFlete"));
				
				index++;
			}
			
			return recargos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	/**
	 * Returns the client's NroLista: null when no client matches, the column text (itself null for
	 * a NULL column) when one does, and "" after an SQLiteException.
	 */
	public String obtenerClienteNroLista(int iClientesID) {

		String nroLista = null;

		String select = "SELECT NroLista FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return nroLista;

			} else {

				nroLista = new String();
				
				// The loop keeps the last row read. ClientesID is the primary key, so there is at
				// most one.
				while (cursor.moveToNext()) {

					nroLista = cursor.getString(cursor
									.getColumnIndex("NroLista"));

				}

				return nroLista;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}

	/**
	 * Returns the client's PercepExDesde with the same three outcomes as obtenerClienteNroLista:
	 * null for no client, the column value, or "" on error.
	 */
	public String obtenerPercepExDesde(int iClientesID) {

		String percepExDesde = null;

		String select = "SELECT PercepExDesde FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return percepExDesde;

			} else {

				percepExDesde = new String();
				
				while (cursor.moveToNext()) {

					percepExDesde = cursor.getString(cursor
									.getColumnIndex("PercepExDesde"));

				}

				return percepExDesde;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}

	/**
	 * Returns the client's PercepExHasta with the same outcomes: null for no client, the column
	 * value, or "" on error.
	 */
	public String obtenerPercepExHasta(int iClientesID) {

		String percepExHasta = null;

		String select = "SELECT PercepExHasta FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return percepExHasta;

			} else {

				percepExHasta = new String();
				
				while (cursor.moveToNext()) {

					percepExHasta = cursor.getString(cursor
									.getColumnIndex("PercepExHasta"));

				}

				return percepExHasta;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}
	
	/**
	 * Returns every client's NombreFantasia in scan order, null for an empty table.
	 */
	public String[] obtenerClientesNombreFantasia() {

		String[] nombreFantasia;

		String select = "SELECT NombreFantasia FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("NombreFantasia"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre FANTASIA", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}

	/**
	 * Returns every client's PercepExDesde with NULL turned into "", so the array has no null
	 * entries; null only for an empty table.
	 */
	public String[] obtenerClientesPercepExDesde() {

		String[] nombreFantasia;

		// IFNULL replaces NULL with empty text, and the alias keeps the column name that
		// getColumnIndex looks up below.
		String select = "SELECT IFNULL(PercepExDesde, '') " 
				+ "PercepExDesde FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("PercepExDesde"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre PercepExDesde", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}
	
	/**
	 * Returns every client's PercepExHasta with NULL turned into "", null only for an empty table.
	 */
	public String[] obtenerClientesPercepExHasta() {

		String[] nombreFantasia;

		String select = "SELECT IFNULL(PercepExHasta, '') " 
				+ "PercepExHasta FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("PercepExHasta"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre PercepExHasta", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}
	
	/**
	 * Returns every client's NroLista as text in scan order, null for an empty table.
	 */
	public String[] obtenerClientesNroLista() {

		String[] nroLista;

		String select = "SELECT NroLista FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nroLista = null;

			} else {
				nroLista = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nroLista[index] = cursor.getString(cursor
									.getColumnIndex("NroLista"));

					index++;
				}

				return nroLista;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}

	/**
	 * Returns one client's details as a map, or null when the client is missing or the query
	 * fails. ClientesID itself is not put in the map.
	 */
	public HashMap<String, String> obtenerClienteCompleto(int iClientesID){
		
		String select = "SELECT RazonSocial, Domicilio, Localidad, CondicionesIvaDescrip, Descuento, Recargo" +
						", Activo, NombreFantasia, CodigoPostal, NroCuit, LugarEntrega, NroLista" +
						", IFNULL(PercepExDesde, '') PercepExDesde, IFNULL(PercepExHasta, '') PercepExHasta" +
						" FROM Clientes WHERE ClientesID = " + iClientesID;
		
		HashMap<String, String> clientes = new HashMap<String, String>();
		
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			// The two bounds together accept exactly one row. ClientesID is the primary key, so
			// any other count means the client is missing and null is returned after the log.
			if(cursor.getCount() != 0 && cursor.getCount() <= 1){
				
				while(cursor.moveToNext()){
					
					String RazonSocial = cursor.getString(cursor.getColumnIndex("RazonSocial"));
					String NombreFantasia = cursor.getString(cursor.getColumnIndex("NombreFantasia"));
					String Domicilio = cursor.getString(cursor.getColumnIndex("Domicilio"));
					String Localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
					String CodigoPostal = cursor.getString(cursor.getColumnIndex("CodigoPostal"));
					String NroCuit = cursor.getString(cursor.getColumnIndex("NroCuit"));
					String Condicion = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
					String Descuento = cursor.getString(cursor.getColumnIndex("Descuento"));
					String Recargo = cursor.getString(cursor.getColumnIndex("Recargo"));
					String Activo = cursor.getString(cursor.getColumnIndex("Activo"));
					String LugarEntrega = cursor.getString(cursor.getColumnIndex("LugarEntrega"));
					String NroLista = cursor.getString(cursor.getColumnIndex("NroLista"));
					// PercepExDesde and PercepExHasta come through IFNULL, so they are "" rather
					// than null; every other value may be null.
					String PercepExDesde = cursor.getString(cursor.getColumnIndex("PercepExDesde"));
					String PercepExHasta = cursor.getString(cursor.getColumnIndex("PercepExHasta"));
					
					clientes.put("RazonSocial", RazonSocial);
					clientes.put("NombreFantasia", NombreFantasia);
					clientes.put("Domicilio", Domicilio);
					clientes.put("Localidad", Localidad);
					clientes.put("CodigoPostal", CodigoPostal);
					clientes.put("NroCuit", NroCuit);
					// CondicionesIvaDescrip is published under the shorter key Condicion.
					clientes.put("Condicion", Condicion);
					clientes.put("Descuento", Descuento);
					clientes.put("Recargo", Recargo);
					clientes.put("Activo", Activo);
					clientes.put("LugarEntrega", LugarEntrega);
					clientes.put("NroLista", NroLista);
					clientes.put("PercepExDesde", PercepExDesde);
					clientes.put("PercepExHasta", PercepExHasta);
				}
				
				return clientes;
			}
			
			Log.i("ERROR", "Error al Cargar datos Cliente");
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			return null;
			
		} finally {
			
			cursor.close();
			
		}
		
		return null;
	}
	
	/**
	 * Lists articles that appear in ArticulosPromociones, ordered by description, as
	 * LlenarListaArticulos objects. Returns null only after an SQLiteException.
	 */
	public ArrayList<LlenarListaArticulos> obtenerListaArticulosPromociones(){
		
		// CAST to VARCHAR makes PrecioVenta come back as SQLite's full text of the number rather
		// than the rounded getString form of a REAL.
		String select = "SELECT ArticulosID, ArticulosCodigo, CAST(PrecioVenta as VARCHAR) as PrecioVenta, DescripcionCompleta FROM " 
				+ "Articulos WHERE ArticulosID IN (SELECT ArticulosID FROM " 
				+ "ArticulosPromociones) ";
		
		select = select + "ORDER BY DescripcionCompleta";
		
		ArrayList<LlenarListaArticulos> arrayList = new ArrayList<LlenarListaArticulos>();
		
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			while(cursor.moveToNext()) {
				
				String ArticulosID = cursor.getString(cursor.getColumnIndex("ArticulosID"));
				String ArticulosCodigo = cursor.getString(cursor.getColumnIndex("ArticulosCodigo"));
				String PrecioVenta = cursor.getString(cursor.getColumnIndex("PrecioVenta"));
				String DescripcionCompleta = cursor.getString(cursor.getColumnIndex("DescripcionCompleta"));
				
				// The fifth argument, where obtenerArticulos passes Presentacion, is the literal
				// "1"; every later argument is empty.
				LlenarListaArticulos la = new LlenarListaArticulos(
						ArticulosID, ArticulosCodigo, DescripcionCompleta, PrecioVenta, "1",
						"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "");
				
				arrayList.add(la);
				
			}
			
			cursor.close();
			
			return arrayList;
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}


    /**
     * Lists one entry per promotion with ImportePromo > 0, joined to its article. An article with
     * several such promotions appears once per promotion.
     */
    public ArrayList<LlenarListaArticulos> obtenerListaArticulosPromocionesListaPrecios() {

        String sSql = "SELECT art.ArticulosID, art.ArticulosCodigo, CAST(art.PrecioVenta as VARCHAR) as PrecioVenta, " +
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

                String ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
                String ArticulosCodigo = c.getString(c.getColumnIndex("ArticulosCodigo"));
                String PrecioVenta = c.getString(c.getColumnIndex("PrecioVenta"));
                String DescripcionCompleta = c.getString(c.getColumnIndex("DescripcionCompleta"));
                String ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));

                // Here the fifth argument carries ArticulosPromocionesID rather than a
                // presentation, so readers of these objects find the promotion ID in that slot.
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
     * Returns the component articles of one promotion with quantity, discount and amounts, built
     * as ArticulosPromocionesItems objects; null only after an SQLiteException.
     */
    public ArrayList<ArticulosPromocionesItems> obtenerListaArticulosPromocionesItems(int iArticulosPromocionesID) {

        String sSql = "SELECT art.ArticulosID, art.ArticulosCodigo, CAST(art.PrecioVenta as VARCHAR) as PrecioVenta, " +
                "art.ArticulosPresenta, art.ValorIva, CAST(art.ListaDirecta as VARCHAR) as ListaDirecta, art.DescripcionCompleta, " +
                "art.Impuesto2, CAST(art.Costo as VARCHAR) as Costo, ap.Cantidad, ap.DescuentoPje, CAST(ap.ImporteVenta as VARCHAR) as ImporteVenta, " +
                "CAST(ap.TotalItem as VARCHAR) as TotalItem " +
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

    /**
     * Returns brands as maps, optionally limited to one sublinea, ordered by MarcaDescripcion;
     * null only after an SQLiteException.
     */
    public ArrayList<HashMap<String, String>> obtenerMarcas(int iSublineasID) {

        String sSql = "SELECT * FROM ArticulosMarcas ";
        // Zero or a negative ID lists every brand, while a positive one keeps the brands of that
        // sublinea. The space before ORDER BY on the next line separates it from the WHERE clause.
        if(iSublineasID > 0){ sSql += "WHERE SublineasID IS NOT NULL AND SublineasID = " + iSublineasID; }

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

    /**
     * Counts articles whose brand belongs to the given sublinea. Returns -1 when the query throws.
     */
    public int cantidadArticulosMarcasSublinea(int iSublineasID) {

        try {

            int intCantidad = 0;

            String sSql = "SELECT Count(*) Cantidad FROM Articulos WHERE ArticulosMarcasID IN" +
                    " (SELECT ArticulosMarcasID FROM ArticulosMarcas WHERE SublineasID = " + iSublineasID + ")";

            Log.i("SELECT QUERY MARCAS COUNT", sSql);

            Cursor c = db.rawQuery(sSql, null);

            while (c.moveToNext()) {

                String strCantidad = c.getString(c.getColumnIndex("Cantidad"));

                // Count(*) yields one row even when nothing matches, so a sublinea without branded
                // articles gives "0" and the method returns 0.
                if ( "".equals(strCantidad))
                {
                    intCantidad = 0;
                }
                else
                {
                    intCantidad = Integer.parseInt(strCantidad);
                }
            }

            Log.i("ARTICULOS MARCAS COUNT", intCantidad+"");

            c.close();

            return intCantidad;

        }catch (Exception ex){
            ex.printStackTrace();
            Log.i("ERROR: ", ex.getMessage());
        }

        return -1;
    }

    /**
     * Builds the price-list query from optional filters: supplier, line, sublinea, brand,
     * direct-list, in-list and offer. Active articles are ordered by line, sublinea and list
     * description. The Boolean parameters are unboxed, so a null one throws.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulosListaPrecios(
            int iProveedoresID, int iLineasID, int iSublineasID, int iMarcasID, Boolean bNormal, Boolean bEnListaPrecio,
            Boolean bSinMarca, Boolean bOferta) {

        String sSql = "SELECT ArticulosID, ArticulosCodigo, Presentacion, ValorIva, CAST(PrecioVenta as VARCHAR) as PrecioVenta, DescripcionCompleta," +
                "ValoresIvaID, CAST(ListaDirecta as VARCHAR) as ListaDirecta, LineasID, SublineasID, EnListaPrecio, CAST(PrecioOferta as VARCHAR) as PrecioOferta, AptoCeliacos, AptoKosher, " +
                "Veganos,Impuesto2, Flete, CAST(Costo as VARCHAR) as Costo, DescripcionListaPrecios, ArticulosPresenta FROM Articulos WHERE Activo = 1";

        // Each positive ID adds one AND clause, and zero or negative leaves that filter off. With
        // iLineasID 3 and iMarcasID 7 only, the WHERE becomes Activo = 1 AND LineasID = 3 AND
        // ArticulosMarcasID = 7.
        if (iProveedoresID > 0){
            sSql += " AND ArticulosID IN (SELECT ArticulosID FROM ArticulosProveedores WHERE ProveedoresID = " + iProveedoresID + ")";
        }

        if (iLineasID > 0){
            sSql += " AND LineasID = " + iLineasID;
        }

        if (iSublineasID > 0){
            sSql += " AND SublineasID = " + iSublineasID;
        }

        // bSinMarca takes precedence over iMarcasID: when it is true, the brand ID is ignored and
        // rows whose ArticulosMarcasID equals empty text are kept.
        if(bSinMarca){
            sSql += " AND ArticulosMarcasID = ''";
        } else if (iMarcasID > 0){
            sSql += " AND ArticulosMarcasID = " + iMarcasID;
        }

        // With bNormal false, the list is limited to priced direct-list articles. If bOferta is
        // also true, articles with a positive PrecioOferta are accepted as an alternative.
        if(!bNormal){

            if(bOferta){
                sSql += " AND ((ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
                sSql += " OR (PrecioOferta IS NOT NULL AND PrecioOferta <> '' AND PrecioOferta > 0))";
            } else {
                sSql += " AND (ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
            }

        }

        // Matches the text True exactly. EnListaPrecio is BOOL with numeric affinity, so the bound
        // text stays text and the comparison is case-sensitive.
        if(bEnListaPrecio) {
            sSql += " AND EnListaPrecio = 'True'";
        }

        // With bNormal true, bOferta narrows the list to articles with a positive offer price.
        // Together with the clause above, the two flags give four distinct filters.
        if(bOferta && bNormal) {
            sSql += " AND (PrecioOferta IS NOT NULL AND PrecioOferta <> '' AND PrecioOferta > 0)";
        }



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

                // Slots the price list does not use get fixed values: "-1" where obtenerArticulos
                // passes StockCondicional, "1" for Activo, "0" for the six lists and for stock.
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
     * Returns active articles that have a StockTotalArt row, filtered by line, sublinea,
     * direct-list and in-list flags, with stock units included.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulos(int iLineasID, int iSublineasID,
            Boolean bNormal, Boolean bEnListaPrecio) {

        // The INNER JOIN drops every article that has no StockTotalArt row, so insertarStockTotArt
        // must have loaded an entry for an article to be listed.
        String sSql = "SELECT Articulos.ArticulosID, ArticulosCodigo, Presentacion, ValorIva, CAST(PrecioVenta as VARCHAR) as PrecioVenta, DescripcionCompleta," +
                "StockCondicional, ValoresIvaID, Activo, CAST(ListaDirecta as VARCHAR) as ListaDirecta, LineasID, SublineasID, EnListaPrecio, CAST(PrecioOferta as VARCHAR) as PrecioOferta, Lista1, " +
                "Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, StockTotalArt.Unidades , Impuesto2, Flete, CAST(Costo as VARCHAR) as Costo FROM Articulos " +
                "INNER JOIN StockTotalArt on StockTotalArt.ArticulosID = Articulos.ArticulosID " +
                "WHERE Activo = 1";

        if (iLineasID > 0){
            sSql += " AND LineasID = " + iLineasID;
        }

        if (iSublineasID > 0){
            sSql += " AND SublineasID = " + iSublineasID;
        }

        // bNormal false keeps only articles with a positive direct-list value; the Boolean
        // parameters are unboxed, so null ones throw.
        if(!bNormal){
            sSql += " AND (ListaDirecta IS NOT NULL AND ListaDirecta <> '' AND ListaDirecta > 0)";
        }

        if(bEnListaPrecio) {
            sSql += " AND EnListaPrecio = 'True'";
        }

        // The query is logged before ORDER BY is appended, so the log shows the filters only.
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
                String Stock = c.getString(c.getColumnIndex("Unidades"));
                String Impuesto2 = c.getString(c.getColumnIndex("Impuesto2"));
                String Flete = c.getString(c.getColumnIndex("Flete"));
                String Costo = c.getString(c.getColumnIndex("Costo"));

                // The twenty-fifth argument is the StockTotalArt.Unidades value; the two trailing
                // slots used by the price list stay empty.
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
     * Returns all suppliers ordered by RazonSocial as LlenarListaProveedores objects, an empty
     * list when there are none.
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
     * Returns every active article that has a stock row, ordered by line, sublinea and
     * description, with the same column mapping as the filtered overload.
     */
    public ArrayList<LlenarListaArticulos> obtenerArticulos(boolean bConsultaStock) {

        String sSql = "SELECT Articulos.ArticulosID, ArticulosCodigo, Presentacion, ValorIva, CAST(PrecioVenta as VARCHAR) as PrecioVenta, DescripcionCompleta," +
                "StockCondicional, ValoresIvaID, Activo, CAST(ListaDirecta as VARCHAR) as ListaDirecta, LineasID, SublineasID, EnListaPrecio, CAST(PrecioOferta as VARCHAR) as PrecioOferta, Lista1, " +
                "Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, StockTotalArt.Unidades , Impuesto2, Flete, CAST(Costo as VARCHAR) as Costo FROM Articulos " +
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

	/**
	 * Returns every ArticulosPromociones row as a LlenarListaArticulosPromociones object, with
	 * ListaDirecta and ImportePromo cast to text; null only after an SQLiteException.
	 */
	public ArrayList<LlenarListaArticulosPromociones> obtenerArticulosPromociones()  {
	  LlenarListaArticulosPromociones la;
	  String select="SELECT ArticulosPromocionesID, ArticulosID, CAST(ListaDirecta as VARCHAR) as ListaDirecta, Oferta, ImporteUnico, CAST(ImportePromo as VARCHAR) as ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH FROM ArticulosPromociones";
	  String ArticulosPromocionesID, ArticulosID;
	  String ListaDirecta, Oferta,ImporteUnico, ImportePromo, SolicitarCantidad;
	  String CantidadEntreD, CantidadEntreH;

	  ArrayList<LlenarListaArticulosPromociones> arrayArticulosPromociones;
	  arrayArticulosPromociones = new ArrayList<LlenarListaArticulosPromociones>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {

			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
			ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
			Oferta = c.getString(c.getColumnIndex("Oferta"));
			ImporteUnico = c.getString(c.getColumnIndex("ImporteUnico"));
			ImportePromo = c.getString(c.getColumnIndex("ImportePromo"));
			SolicitarCantidad = c.getString(c.getColumnIndex("SolicitarCantidad"));
			CantidadEntreD = c.getString(c.getColumnIndex("CantidadEntreD"));
			CantidadEntreH = c.getString(c.getColumnIndex("CantidadEntreH"));

            la = new LlenarListaArticulosPromociones(ArticulosPromocionesID, ArticulosID, ListaDirecta, Oferta, ImporteUnico, ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH);
            arrayArticulosPromociones.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromociones;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * Returns every promotion component row as a LlenarListaArticulosPromocionesItems object, with
	 * amounts cast to text.
	 */
	public ArrayList<LlenarListaArticulosPromocionesItems> obtenerArticulosPromocionesItems()  {
	  LlenarListaArticulosPromocionesItems la;
	  String select="SELECT ArticulosPromocionesItemsID, ArticulosPromocionesID, ArticulosID, Cantidad, DescuentoPje, " +
			"CAST(ImporteVenta as VARCHAR) as ImporteVenta, CAST(TotalItem as VARCHAR) as TotalItem, PermiteRelacionados FROM ArticulosPromocionesItems";
	  String ArticulosPromocionesItemsID, ArticulosPromocionesID, ArticulosID, Cantidad;
	  String DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados;

	  ArrayList<LlenarListaArticulosPromocionesItems> arrayArticulosPromocionesItems;
	  arrayArticulosPromocionesItems = new ArrayList<LlenarListaArticulosPromocionesItems>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			ArticulosPromocionesItemsID = c.getString(c.getColumnIndex("ArticulosPromocionesItemsID"));
			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID= c.getString(c.getColumnIndex("ArticulosID"));
			Cantidad = c.getString(c.getColumnIndex("Cantidad"));
			DescuentoPje = c.getString(c.getColumnIndex("DescuentoPje"));
			ImporteVenta = c.getString(c.getColumnIndex("ImporteVenta"));			
			TotalItem = c.getString(c.getColumnIndex("TotalItem"));
			PermiteRelacionados = c.getString(c.getColumnIndex("PermiteRelacionados"));

            la = new LlenarListaArticulosPromocionesItems(ArticulosPromocionesItemsID, ArticulosPromocionesID, ArticulosID, Cantidad, DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados);
            arrayArticulosPromocionesItems.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromocionesItems;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * Returns every promotion-related article row as a LlenarListaArticulosPromocionesRelacionados
	 * object.
	 */
	public ArrayList<LlenarListaArticulosPromocionesRelacionados> obtenerArticulosPromocionesRelacionados()  {
	  LlenarListaArticulosPromocionesRelacionados la;
	  String select="SELECT ArticulosPromocionesRelacionadosID, ArticulosPromocionesID, ArticulosID FROM ArticulosPromocionesRelacionados";
	  String ArticulosPromocionesRelacionadosID, ArticulosPromocionesID;
	  String ArticulosID;

	  ArrayList<LlenarListaArticulosPromocionesRelacionados> arrayArticulosPromocionesRelacionados;
	  arrayArticulosPromocionesRelacionados = new ArrayList<LlenarListaArticulosPromocionesRelacionados>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			ArticulosPromocionesRelacionadosID = c.getString(c.getColumnIndex("ArticulosPromocionesRelacionadosID"));
			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));            

            la = new LlenarListaArticulosPromocionesRelacionados(ArticulosPromocionesRelacionadosID, ArticulosPromocionesID, ArticulosID);
            arrayArticulosPromocionesRelacionados.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromocionesRelacionados;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * Returns the perception rates parsed to doubles. Iva, Alicuota and ImporteMinimo are NOT NULL
	 * in the schema, so each getString yields text for parseDouble.
	 */
	public ArrayList<LlenarListaPercepciones> obtenerPercepciones()  {
	  LlenarListaPercepciones la;
	  String select="SELECT Iva, Alicuota, CAST(ImporteMinimo as VARCHAR) as ImporteMinimo FROM Percepciones";
	  double Iva,Alicuota,ImporteMinimo;

	  ArrayList<LlenarListaPercepciones> arrayPercepciones;
	  arrayPercepciones = new ArrayList<LlenarListaPercepciones>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			Iva = Double.parseDouble(c.getString(c.getColumnIndex("Iva")));
			Alicuota = Double.parseDouble(c.getString(c.getColumnIndex("Alicuota")));
			ImporteMinimo = Double.parseDouble(c.getString(c.getColumnIndex("ImporteMinimo")));
			la = new LlenarListaPercepciones(Iva,Alicuota,ImporteMinimo);
            arrayPercepciones.add(la);
  	    }
  	    c.close();
        return arrayPercepciones;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * Returns every per-article percentage row, parsing ArticulosID as int and PjeL as double.
	 * Non-numeric text throws NumberFormatException out of the method, since only SQLiteException
	 * is caught.
	 */
	public ArrayList<LlenarListaArticulosListaDirecta> obtenerArticulosListaDirecta()  {
	  LlenarListaArticulosListaDirecta la;
	  String select="SELECT * FROM ArticulosListaDirecta";
	  int ArticulosID;
	  double PjeL;

	  ArrayList<LlenarListaArticulosListaDirecta> arrayArtlistaDirecta;
	  arrayArtlistaDirecta = new ArrayList<LlenarListaArticulosListaDirecta>();

	  Cursor c = db.rawQuery(select, null);
	  try {
		while(c.moveToNext()) {
		  ArticulosID = Integer.parseInt(c.getString(c.getColumnIndex("ArticulosID")));
		  PjeL = Double.parseDouble(c.getString(c.getColumnIndex("PjeL")));
		  la = new LlenarListaArticulosListaDirecta(ArticulosID,PjeL);
		  arrayArtlistaDirecta.add(la);
		}
		c.close();
		return arrayArtlistaDirecta;
	  } catch (SQLiteException e) {
		  Log.e("ERROR",e.toString());
	  } finally {
		  c.close();
	  }
	  return null;
	}

    /**
     * Returns ArticulosID and Unidades for articles with positive stock, ordered by ArticulosID;
     * null when reading throws.
     */
    public ArrayList<HashMap<String, String>> obtenerListaStockArticulos() {
		String select = "SELECT ArticulosID, Unidades FROM StockTotalArt WHERE Unidades > 0 ORDER BY ArticulosID";
		Cursor c = db.rawQuery(select, null);
		try {
    		  ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    		  while(c.moveToNext()) {
    			  HashMap<String, String> map = new HashMap<String, String>();
    			  map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
    			  map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
    			  list.add(map);
    		  } 
    		  return list;	
    	}catch (Exception e) {
    		e.printStackTrace();
    		Log.i("ERROR:", e.getMessage());
    	} finally {
    		c.close();
    	}  
    	return null;
	}

	/**
	 * Returns one article's stock: 0 when there is no row or the value is empty text, the parsed
	 * value otherwise (for example "12.5" gives 12.5), and -1 on SQLiteException.
	 */
	public double obtenerStockArticulo(int iArticulosID){
	    String select = "SELECT Unidades FROM StockTotalArt WHERE ArticulosID = " + iArticulosID;
	    Cursor c = db.rawQuery(select, null);
	    try {
	          double dStock = 0.00;
	          if (c.getCount() > 0) {
	        	  c.moveToFirst();
	        	  String strStock = c.getString(c.getColumnIndex("Unidades"));
	        	  if ("".equals(strStock)) {
	        		  dStock = 0.00;
	        	  }else{
	        		  dStock = Double.parseDouble(strStock);
	        	  }
	          }
		      return dStock;                
	      } catch (SQLiteException e) {			
			  return -1;		
		  }finally{
			  c.close();
		  }   
	}

	/**
	 * Sets an article's stock by concatenating the double into the SQL. Java prints 12.0 as "12.0"
	 * and ten million as "1.0E7", and SQLite reads both as numbers. An article without a row is
	 * left unchanged and still returns true.
	 */
	public boolean actualizarStock(double dStock, int iArticulosID){
		try {
			String select = "UPDATE StockTotalArt SET Unidades = " + dStock + " WHERE ArticulosID = " + iArticulosID;
			db.execSQL(select);
			return true;
		} catch (SQLiteException e) {
		  Log.e("ERROR al actualizar STOCK", e.getMessage());
		 }
		return false;
	}

	/**
	 * Deletes the perception rows of one order, used before perceptions are written again. Returns
	 * false only on SQLiteException.
	 */
	public Boolean EliminarPercepcionesComprobante(int iPedidosID) {
		try {
			String select = "DELETE FROM PedidosPercepciones WHERE PedidosEncaID = " + iPedidosID;
			db.execSQL(select);
			return true;
		} catch (SQLiteException e) {
		  Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
			
		}
		return false;
	}

	/**
	 * Adds one no-sale row for the order inside a transaction. The Booleans are stored as their
	 * text, "true", "false" or "null" when a Boolean is null.
	 */
	public Boolean GrabarPedidoSinVenta(Boolean bNoResponde, Boolean bTieneMercaderia, Boolean bOtroMotivo, String sObserva, int iEncaId){
		try {
			db.beginTransaction();
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidoSinVenta " +
					"(EncaID  INTEGER NOT NULL , "+
					"NoResponde BOOL, " +
					"TieneMercaderia BOOL, " +
					"Otros BOOL, " +
					"Observaciones VARCHAR)");
			Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA", "OK");			
			String sql = "INSERT INTO PedidoSinVenta " +
						 "(EncaID, " +
						 "NoResponde, " +
						 "TieneMercaderia, " +
						 "Otros, " +
						 "Observaciones) " +
						 "VALUES (?, ?, ?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			stmt.bindString(1, "" + iEncaId);
			stmt.bindString(2, "" + bNoResponde);
			stmt.bindString(3, "" + bTieneMercaderia);
			stmt.bindString(4, "" + bOtroMotivo);
			// sObserva must not be null: bindString throws IllegalArgumentException, which the
			// SQLiteException catch does not take, so finally rolls back and the exception
			// propagates.
			stmt.bindString(5, sObserva);			
						
			stmt.execute();
			stmt.clearBindings();
			db.setTransactionSuccessful();
			return true;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ENCABEZADO!", e.getMessage());
		} finally {
		  Log.i("FINALLY", "OK");
		  db.endTransaction();
		}
		return false;
	}
	
	/**
	 * Saves an order header and returns its EncaID. A positive iEncaID updates that row; otherwise
	 * a new row is inserted. Returns -1 when the save fails with an SQLiteException.
	 */
	public int GrabarEncabezado(HashMap<String, String> mapEncabezado, int iEncaID) {
		Long iPedidosEncaID = -1L;
		try {
            // The transaction starts before the CREATE statements, so table creation, voucher
            // types and the header commit or roll back together.
            db.beginTransaction();
            db.execSQL("CREATE TABLE IF NOT EXISTS PedidosEnca " +
                    "(EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "+
                    "Fecha DATETIME, " +
                    "ClientesID INTEGER NOT NULL , " +
                    "TiposComprobantesID INTEGER NOT NULL , " +
                    "Descuento DOUBLE, " +            	
                    "Recargo DOUBLE, " +                                        
                    "ObservacionesCpbte VARCHAR, " +
                    "TotalGravado DOUBLE, " +
                    "IVA DOUBLE, " +
                    "NetoGravado DOUBLE, " +
                    "TotalPedido DOUBLE, " +
                    "ObservacionesMarcam VARCHAR, " +
                    "VendedoresID INTEGER NOT NULL , " +
                    "FacturasClientesID INTEGER, " +            	
                    "TotalNoGravado DOUBLE, " +
                    "DtoImp DOUBLE, " +
                    "Exportado BOOL, " +
                    "RecargoFletePje DOUBLE, " +
                    "ImpuestosInternos DOUBLE," +
                    "FacturarComoFinal BOOL)");
            Log.i("CREATE TABLE PEDIDOS ENCA", "OK");
            db.execSQL("CREATE TABLE IF NOT EXISTS TiposComprobantes " +
            		"(TiposComprobantesID INTEGER NOT NULL UNIQUE, " +
                    "Comprobante VARCHAR NOT NULL)");
            Log.i("CREATE TABLE TIPOS COMPROBANTES", "OK"); 
            // Make sure the fixed voucher types exist
            String sql = "INSERT OR REPLACE INTO TiposComprobantes (TiposComprobantesID, Comprobante) VALUES (?, ?)";
	        SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, "1");
            stmt.bindString(2, "PRESUPUESTO");
            
            String sql2 = "INSERT OR REPLACE INTO TiposComprobantes (TiposComprobantesID, Comprobante) VALUES (?, ?)";
	        SQLiteStatement stmt2 = db.compileStatement(sql2);
            stmt2.bindString(1, "2");
            stmt2.bindString(2, "FACTURA");
            // Both upserts share one try. If the first throws, the second is skipped and the
            // header is still written.
            try {
	            stmt.execute();	               
	            stmt.clearBindings();
	            
	            stmt2.execute();	            
	            stmt2.clearBindings();
            } catch (Exception e) {
            	stmt.clearBindings();
            	stmt2.clearBindings();
				e.printStackTrace();
			}                                  

            ContentValues cvEncabezado = new ContentValues();
            cvEncabezado.put("Fecha", mapEncabezado.get("Fecha"));
            cvEncabezado.put("ClientesID", mapEncabezado.get("ClientesID"));
            cvEncabezado.put("TiposComprobantesID", mapEncabezado.get("TiposComprobantesID"));
            cvEncabezado.put("Descuento", mapEncabezado.get("Descuento"));            
            cvEncabezado.put("Recargo", mapEncabezado.get("Recargo"));
            cvEncabezado.put("ObservacionesCpbte", mapEncabezado.get("ObservacionesCpbte"));
            cvEncabezado.put("TotalGravado", mapEncabezado.get("TotalGravado"));
            cvEncabezado.put("IVA", mapEncabezado.get("IVA"));
            cvEncabezado.put("NetoGravado", mapEncabezado.get("NetoGravado"));
            cvEncabezado.put("TotalPedido", mapEncabezado.get("TotalPedido"));
            cvEncabezado.put("ObservacionesMarcam", mapEncabezado.get("ObservacionesMarcam"));
            cvEncabezado.put("VendedoresID", mapEncabezado.get("VendedoresID"));                        
            cvEncabezado.put("TotalNoGravado", mapEncabezado.get("TotalNoGravado"));
            cvEncabezado.put("DtoImp", mapEncabezado.get("DtoImp"));
            // Every saved header is marked unexported with the text false, which the readers match
            // with Exportado = 'false'. Saving an exported header again clears its flag.
            cvEncabezado.put("Exportado", "false");
            cvEncabezado.put("RecargoFletePje", mapEncabezado.get("RecargoFletePje"));
            cvEncabezado.put("ImpuestosInternos", mapEncabezado.get("ImpuestosInternos"));
            cvEncabezado.put("FacturarComoFinal", mapEncabezado.get("FacturarComoFinal"));

            // An existing header is updated in place, otherwise a new one is inserted
            if (iEncaID > 0) {
                String sWhere = "EncaID=?";
                String[] sWhereArgs = new String[] {String.valueOf(iEncaID)};
                // The method returns iEncaID whether or not update matched a row.
                db.update("PedidosEnca", cvEncabezado, sWhere, sWhereArgs);
                iPedidosEncaID = (long) iEncaID;
            } else {
                // insert yields the new AUTOINCREMENT EncaID, or -1 when the row cannot be
                // written. That value is committed and returned either way.
                iPedidosEncaID = db.insert("PedidosEnca", null, cvEncabezado);
            }
            
            Log.i("ENCABEZADO GRABADO", "OK");
			Log.i("ENCA ID", iPedidosEncaID+"");
			db.setTransactionSuccessful();
            
			// The Long is unboxed and narrowed to int for the caller.
			return (int)(long) iPedidosEncaID;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ENCABEZADO!", e.getMessage());
		} finally {
		  Log.i("FINALLY", "OK");
		  db.endTransaction();
		}
		return (int)(long) iPedidosEncaID;
	}

	/**
	 * Writes an order's items and their promotion lines in one transaction. With a positive
	 * iEncaID, the order's existing items are deleted first. Returns true on commit and false
	 * after an SQLiteException.
	 */
	public boolean GrabarItems(ArrayList<HashMap<String, String>> arrayItems, int iEncaID, ArrayList<ListaPromocionesItemsPedido> arrayPromoItems) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidosItems " +
					"(ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, " +
					"EncaID INTEGER NOT NULL , " +
					"ArticulosID INTEGER NOT NULL , " +
					"PrecioVenta DOUBLE, " +
					"Bultos INTEGER, " +
					"Unidades INTEGER, " +
					"Dcto DOUBLE, " +
					"TotalItem DOUBLE, " +
					"PrecioLista DOUBLE, " +
					"ValoresIvaID INTEGER, " +
					"IvaImporte DOUBLE, " +
					"IvaPje DOUBLE, " +
					"TotalItemNoGravado DOUBLE, " +
					"TotalItemGravado DOUBLE, " +
					"DtoItemImp DOUBLE, " +
					"Exportado BOOL, " +            	
					"ListaDirecta DOUBLE, " +
					"Oferta BOOL, " +
					"PrecioOriginal DOUBLE, " +            	
					"Dto2 DOUBLE, " +
					"Dto3 DOUBLE, " +
					"ArticulosPromocionesID INTEGER, " +
					"PromoItem INTEGER, " +
					"PromoListaDirecta BOOL, " +
					"PromoOferta BOOL, " +
					"PorcentajeLista DOUBLE," +
				    "ImpuestosInternosPje DOUBLE, " +
				    "ImpuestosInternosImp DOUBLE, " +
				    "FletePje DOUBLE, " +
				    "FleteImp DOUBLE, " +
				    "Costo DOUBLE, " +
				    "PjeLD DOUBLE, " +
				    "DescuentoAcciones BOOL)");
			Log.i("CREATE TABLE PEDIDOS ITEMS", "OK");				
			
	       	db.beginTransaction();
			// When editing an existing order its items are replaced
			if (iEncaID > 0) {
				// Each deleted item fires trg_EliminoPedidosItems, which moves its old promotion
				// lines into HistPedidosItemsPromociones before they are replaced.
				db.execSQL("DELETE FROM PedidosItems WHERE EncaID = " + iEncaID);
				Log.i("ITEMS DELETED", "OK");
			}			            
            
			for (HashMap<String, String> mapItems : arrayItems) {
				int iArticulosPromocionesID, iPosFila;
				// An empty ArticulosPromocionesID means no promotion, giving -1. A missing key or
				// non-numeric PosFila throws NumberFormatException, which is not caught here, so
				// finally rolls back.
				if ("".equals(mapItems.get("ArticulosPromocionesID"))){
					iArticulosPromocionesID = -1;
				}else{
					iArticulosPromocionesID = Integer.parseInt(mapItems.get("ArticulosPromocionesID"));
				}
				iPosFila = Integer.parseInt(mapItems.get("PosFila"));
				Log.i("ArticulosPromocionesID - PosFila", iArticulosPromocionesID + "-" + iPosFila);
				ContentValues cvItems = new ContentValues();
	            // The item's EncaID comes from the map key PedidosEncaID, not from the iEncaID
	            // parameter. A missing value fails the NOT NULL column, and insert then returns -1
	            // rather than throwing.
	            cvItems.put("EncaID", mapItems.get("PedidosEncaID"));
	            cvItems.put("ArticulosID", mapItems.get("ArticulosID"));
	            cvItems.put("PrecioVenta", mapItems.get("PrecioVenta"));
	            cvItems.put("Bultos", mapItems.get("Bultos"));
	            cvItems.put("Unidades", mapItems.get("Unidades"));
	            cvItems.put("Dcto", mapItems.get("Dcto"));
	            cvItems.put("TotalItem", mapItems.get("TotalItem"));
	            cvItems.put("PrecioLista", mapItems.get("PrecioLista"));
	            cvItems.put("ValoresIvaID", mapItems.get("ValoresIvaID"));
	            cvItems.put("IvaImporte", mapItems.get("IvaImporte"));
	            cvItems.put("IvaPje", mapItems.get("IvaPje"));
	            cvItems.put("TotalItemNoGravado", mapItems.get("TotalItemNoGravado"));
	            cvItems.put("TotalItemGravado", mapItems.get("TotalItemGravado"));
	            cvItems.put("DtoItemImp", mapItems.get("DtoItemImp"));
	            cvItems.put("Exportado", "false");
	            cvItems.put("ListaDirecta", mapItems.get("ListaDirecta"));
	            cvItems.put("Oferta", mapItems.get("Oferta"));
	            cvItems.put("PrecioOriginal", mapItems.get("PrecioOriginal"));
	            cvItems.put("Dto2", mapItems.get("Dto2"));
	            cvItems.put("Dto3", mapItems.get("Dto3"));
	            // The promotion ID column is written only for a positive ID, so items without a
	            // promotion keep NULL there.
	            if (iArticulosPromocionesID>0){
	            	cvItems.put("ArticulosPromocionesID", iArticulosPromocionesID);
	            }
	            cvItems.put("PromoListaDirecta", mapItems.get("PromoListaDirecta"));
	            cvItems.put("PromoOferta", mapItems.get("PromoOferta"));
	            cvItems.put("PorcentajeLista", mapItems.get("PorcentajeLista"));
	            cvItems.put("ImpuestosInternosPje", mapItems.get("ImpuestosInternosPje"));
	            cvItems.put("ImpuestosInternosImp", mapItems.get("ImpuestosInternosImp"));
	            cvItems.put("FletePje", mapItems.get("FletePje"));
	            cvItems.put("FleteImp", mapItems.get("FleteImp"));
	            cvItems.put("Costo", mapItems.get("Costo"));
	            cvItems.put("PjeLD", mapItems.get("PjeLD"));
	            cvItems.put("DescuentoAcciones", mapItems.get("DescuentoAcciones"));
	            
				// The returned ItemsID links this item's promotion lines below; -1 when the insert
				// failed.
				long iPedidosItemsID = db.insert("PedidosItems", null, cvItems);				
				
				Log.i("ARRAY PROMOS LIST COUNT", arrayPromoItems.size()+"");
				// Store the promotion lines that belong to this item's row
				if (iArticulosPromocionesID > 0){
					for(int p = 0; p < arrayPromoItems.size(); p++){
					  Log.i("POS PROMO=", arrayPromoItems.get(p).PosPromo());
					  // A promotion entry belongs to this item only when both its promotion ID and
					  // its PosPromo row position match. For an item with promotion 8 in row 2,
					  // only entries with ID 8 and PosPromo 2 are inserted.
					  if (Integer.parseInt(arrayPromoItems.get(p).ArticulosPromocionesID()) == iArticulosPromocionesID && Integer.parseInt(arrayPromoItems.get(p).PosPromo()) == iPosFila){
						  ContentValues cvItems1 = new ContentValues();
							cvItems1.put("PedidosItemsID", iPedidosItemsID);
				            cvItems1.put("ArticulosID", arrayPromoItems.get(p).ArticulosID());
				            cvItems1.put("Cantidad", arrayPromoItems.get(p).Cantidad());
				            cvItems1.put("Bultos", arrayPromoItems.get(p).Bultos());
				            cvItems1.put("Unidades", arrayPromoItems.get(p).Unidades());
				            cvItems1.put("DescuentoPje", arrayPromoItems.get(p).DescuentoPje());
				            cvItems1.put("TotalItem", arrayPromoItems.get(p).TotalItem());
				            cvItems1.put("ImporteVenta", arrayPromoItems.get(p).ImporteVenta());
						  
				            db.insert("PedidosItemsPromociones", null, cvItems1);
					  }
					}
				}
			}
			// Reached after all items, so one SQLiteException anywhere in the loop leaves no item
			// of this call saved.
			db.setTransactionSuccessful();
			Log.i("ITEMS GRAVADOS", "OK");
			return true;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ITEMS!", e.getMessage());
		} finally {
		  db.endTransaction();
		}
		return false;
	}


	/**
	 * Inserts perception rows in one transaction and returns true on commit and false after an
	 * SQLiteException. A row that insert rejects returns -1 and is silently left out.
	 */
	public Boolean GrabarPercepciones(ArrayList<HashMap<String,String>>arrayPercep) {
		Boolean bRet;
		try {
			db.beginTransaction();
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
			Log.i("CREATE TABLE PEDIDOS PERCEPCIONES", "OK");
			Log.i("Percepciones Size",""+arrayPercep.size());
			for (HashMap<String, String> Percepcion : arrayPercep) {
			    ContentValues cvPercep = new ContentValues();
			    cvPercep.put("PedidosEncaID", Percepcion.get("PedidosEncaID"));
			    cvPercep.put("Alicuota", Percepcion.get("Alicuota"));
			    cvPercep.put("Importe", Percepcion.get("Importe"));
			    cvPercep.put("Gravado", Percepcion.get("Gravado"));
			    db.insert("PedidosPercepciones",null, cvPercep);
			}
			Log.i("PERCEPCIONES GRABADAS", "OK");		
			db.setTransactionSuccessful();
			bRet=true;
		} catch (SQLiteException e) {
			Log.i("ERROR GRABANDO PERCEPCIONES!",e.getMessage());
			bRet=false;
		}
		finally		
		{
			Log.i("FINALLY","OK");
			db.endTransaction();
		}
		return bRet;
	}

	// The columns the order readers take. A DOUBLE read with getString comes back with six
	// significant digits (162807.25 as "162807"), so the amounts are cast to text first.
	private static final String COLUMNAS_PEDIDOS_ENCA = "EncaID, Fecha, ClientesID, TiposComprobantesID, " +
			"CAST(Descuento as VARCHAR) as Descuento, CAST(Recargo as VARCHAR) as Recargo, ObservacionesCpbte, " +
			"CAST(TotalGravado as VARCHAR) as TotalGravado, CAST(IVA as VARCHAR) as IVA, CAST(NetoGravado as VARCHAR) as NetoGravado, " +
			"CAST(TotalPedido as VARCHAR) as TotalPedido, ObservacionesMarcam, VendedoresID, CAST(TotalNoGravado as VARCHAR) as TotalNoGravado, " +
			"CAST(DtoImp as VARCHAR) as DtoImp, CAST(RecargoFletePje as VARCHAR) as RecargoFletePje, " +
			"CAST(ImpuestosInternos as VARCHAR) as ImpuestosInternos, FacturarComoFinal ";

	/**
	 * Column list of the item readers. Amounts are cast to text for the same reason as
	 * COLUMNAS_PEDIDOS_ENCA. PjeLD and Exportado are not selected, so item maps built from it
	 * never carry them. Like the other column constants it ends in a space, because callers append
	 * FROM directly after it.
	 */
	private static final String COLUMNAS_PEDIDOS_ITEMS = "ItemsID, EncaID, ArticulosID, CAST(PrecioVenta as VARCHAR) as PrecioVenta, " +
			"Bultos, Unidades, CAST(Dcto as VARCHAR) as Dcto, CAST(TotalItem as VARCHAR) as TotalItem, CAST(PrecioLista as VARCHAR) as PrecioLista, " +
			"ValoresIvaID, CAST(IvaImporte as VARCHAR) as IvaImporte, CAST(IvaPje as VARCHAR) as IvaPje, " +
			"CAST(TotalItemNoGravado as VARCHAR) as TotalItemNoGravado, CAST(TotalItemGravado as VARCHAR) as TotalItemGravado, " +
			"CAST(DtoItemImp as VARCHAR) as DtoItemImp, CAST(ListaDirecta as VARCHAR) as ListaDirecta, Oferta, " +
			"CAST(PrecioOriginal as VARCHAR) as PrecioOriginal, CAST(Dto2 as VARCHAR) as Dto2, CAST(Dto3 as VARCHAR) as Dto3, " +
			"ArticulosPromocionesID, PromoItem, PromoListaDirecta, PromoOferta, CAST(PorcentajeLista as VARCHAR) as PorcentajeLista, " +
			"CAST(ImpuestosInternosPje as VARCHAR) as ImpuestosInternosPje, CAST(ImpuestosInternosImp as VARCHAR) as ImpuestosInternosImp, " +
			"CAST(FletePje as VARCHAR) as FletePje, CAST(FleteImp as VARCHAR) as FleteImp, CAST(Costo as VARCHAR) as Costo, DescuentoAcciones ";

	/**
	 * Reads one order header from PedidosEnca, or with bHist from HistPedidosEnca, as a
	 * one-element list. Returns null when the order is missing.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidoEncabezado(int iEncaID, boolean bHist) {
		Log.i("OBTENER PEDIDOS ENCA","START");
		ArrayList<HashMap<String,String>> pedidosEnca = new ArrayList<HashMap<String,String>>();
		String select ="";
		if (bHist==false) {
			select="SELECT " + COLUMNAS_PEDIDOS_ENCA + "FROM PedidosEnca WHERE EncaID = " + iEncaID ;
		}
		else {
			select="SELECT " + COLUMNAS_PEDIDOS_ENCA + "FROM HistPedidosEnca WHERE EncaID = " + iEncaID ;	
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount()==0) {
				// An empty result is thrown as SQLiteException so the catch below logs it and the
				// method returns null.
				throw new SQLiteException("No se Encontro el Comprobante!");
			}
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
					map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
					map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
					map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
					map.put("Recargo", c.getString(c.getColumnIndex("Recargo")));
					map.put("ObservacionesCpbte", c.getString(c.getColumnIndex("ObservacionesCpbte")));
					map.put("TotalGravado", c.getString(c.getColumnIndex("TotalGravado")));
					map.put("IVA", c.getString(c.getColumnIndex("IVA")));
					map.put("NetoGravado", c.getString(c.getColumnIndex("NetoGravado")));
					map.put("TotalPedido", c.getString(c.getColumnIndex("TotalPedido")));
					map.put("ObservacionesMarcam", c.getString(c.getColumnIndex("ObservacionesMarcam")));				    
					map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
					map.put("TotalNoGravado", c.getString(c.getColumnIndex("TotalNoGravado")));
					map.put("DtoImp", c.getString(c.getColumnIndex("DtoImp")));
					map.put("RecargoFletePje", c.getString(c.getColumnIndex("RecargoFletePje")));	
					// Impuestos internos por pedido: "0" when the column is null or empty
					map.put("ImpuestosInternos", ((c.getString(c.getColumnIndex("ImpuestosInternos")) != null && !c.getString(c.getColumnIndex("ImpuestosInternos")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternos"))) : "0"));
					map.put("FacturarComoFinal", c.getString(c.getColumnIndex("FacturarComoFinal")));
					pedidosEnca.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ENCA","END");
			   return pedidosEnca; 
		}
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}

	/**
	 * Reads every unexported header as maps, normalizing the totals. Exportado is BOOL with
	 * numeric affinity, so the stored text false stays text and = 'false' matches it.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosEncabezado() {
		Log.i("OBTENER PEDIDOS ENCA","START");
		ArrayList<HashMap<String,String>> pedidosEnca = new ArrayList<HashMap<String,String>>();
		String select = "SELECT " + COLUMNAS_PEDIDOS_ENCA + "FROM PedidosEnca WHERE Exportado = 'false'";
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			// getCount is never negative, so this block always runs, and an empty result returns
			// an empty list rather than null.
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
					map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
					map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
					map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
					map.put("Recargo", c.getString(c.getColumnIndex("Recargo")));
					map.put("ObservacionesCpbte", c.getString(c.getColumnIndex("ObservacionesCpbte")));
					// parseDouble and back normalizes the text: "162807.25" stays the same and
					// "100" becomes "100.0". A NULL total makes parseDouble throw
					// NullPointerException out of the method, since only SQLiteException is
					// caught.
					map.put("TotalGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalGravado"))));
					map.put("IVA", ""+Double.parseDouble(c.getString(c.getColumnIndex("IVA"))));
					map.put("NetoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("NetoGravado"))));

					Log.i("TOTAL PEDIDO: ",""+Double.parseDouble(c.getString(c.getColumnIndex("TotalPedido"))));

					map.put("TotalPedido", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalPedido"))));

					map.put("ObservacionesMarcam", c.getString(c.getColumnIndex("ObservacionesMarcam")));				    
					map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
					map.put("TotalNoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalNoGravado"))));

					map.put("DtoImp", c.getString(c.getColumnIndex("DtoImp")));

					// A NULL RecargoFletePje is sent as "0"; other values are passed through
					// unchanged.
					map.put("RecargoFletePje", (c.getString(c.getColumnIndex("RecargoFletePje")) == null ? "0" : c.getString(c.getColumnIndex("RecargoFletePje"))));

					// Impuestos internos por pedido: "0" when the column is null or empty
					map.put("ImpuestosInternos", ((c.getString(c.getColumnIndex("ImpuestosInternos")) != null && !c.getString(c.getColumnIndex("ImpuestosInternos")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternos"))) : "0"));

					Log.i("FACTURAR COMO FINAL: ",""+c.getString(c.getColumnIndex("FacturarComoFinal")));
					map.put("FacturarComoFinal", c.getString(c.getColumnIndex("FacturarComoFinal")));
					pedidosEnca.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ENCA","END");
			   return pedidosEnca; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}
	
	
	/**
	 * Reads perception rows for one order, or with EncaID 0 or less for every unexported order.
	 * Gravado is normalized through parseDouble.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosPercepciones(int EncaID) {
		Log.i("OBTENER PEDIDOS PERCEPCIONES","START");
		ArrayList<HashMap<String,String>> pedidosPercepciones = new ArrayList<HashMap<String,String>>();
		String select = "SELECT PedidosPercepcionesID, PedidosEncaID, Alicuota, CAST(Importe as VARCHAR) as Importe, " +
				"CAST(Gravado as VARCHAR) as Gravado FROM PedidosPercepciones WHERE ";
		if (EncaID>0) {
			select = select + "PedidosEncaID = " + EncaID;	
		}
		else {
			select = select + "PedidosEncaID IN (SELECT EncaID FROM PedidosEnca WHERE Exportado = 'false')";
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY PERCEPCIONES","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosPercepcionesID", c.getString(c.getColumnIndex("PedidosPercepcionesID")));
					map.put("PedidosEncaID", c.getString(c.getColumnIndex("PedidosEncaID")));
					map.put("Alicuota", c.getString(c.getColumnIndex("Alicuota")));
					map.put("Importe", c.getString(c.getColumnIndex("Importe")));
					map.put("Gravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("Gravado"))));
					pedidosPercepciones.add(map);
			   }
			   Log.i("OBTENER PEDIDOS PERCEPCIONES","END");
			   return pedidosPercepciones; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	
	
	/**
	 * Reads no-sale rows for one order, or for every unexported order when EncaID is 0 or less;
	 * returns an empty list when none.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosSinVenta(int EncaID) {
		Log.i("OBTENER PEDIDOS SIN VENTA","START");
		ArrayList<HashMap<String,String>> pedidosSinVenta = new ArrayList<HashMap<String,String>>();
		// SQLite table names are case-insensitive, so pedidosinventa reads the PedidoSinVenta
		// table.
		String select = "SELECT * FROM pedidosinventa WHERE ";
		if (EncaID>0) {
			select = select + "EncaID = " + EncaID;	
		}
		else {
			select = select + "EncaID IN (SELECT EncaID FROM PedidosEnca WHERE Exportado = 'false')";
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY PEDIDOS SIN VENTA","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
				    map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("NoResponde", c.getString(c.getColumnIndex("NoResponde")));
					map.put("TieneMercaderia", c.getString(c.getColumnIndex("TieneMercaderia")));
					map.put("Otros", c.getString(c.getColumnIndex("Otros")));
					map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));
					pedidosSinVenta.add(map);
			   }
			   Log.i("OBTENER PEDIDOS SIN VENTA","END");
			   return pedidosSinVenta; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	// The columns both promotion-item readers take, the amounts cast to text as in COLUMNAS_PEDIDOS_ITEMS.
	private static final String COLUMNAS_PEDIDOS_ITEMS_PROMOCIONES = "PedidosItemsPromocionesID, PedidosItemsID, ArticulosID, " +
			"Cantidad, DescuentoPje, CAST(ImporteVenta as VARCHAR) as ImporteVenta, CAST(TotalItem as VARCHAR) as TotalItem, " +
			"Bultos, Unidades, ListaDirecta, Oferta ";

	/**
	 * Reads promotion lines of one order item, or of all items when iPedidosItemsID is 0 or less.
	 * TotalItem is normalized through parseDouble.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItemsPromociones(int iPedidosItemsID) {
		Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","START");
		ArrayList<HashMap<String,String>> pedidosItemsPromo = new ArrayList<HashMap<String,String>>();
		String select = "SELECT " + COLUMNAS_PEDIDOS_ITEMS_PROMOCIONES + "FROM PedidosItemsPromociones";
		if (iPedidosItemsID>0) {
			select+=" WHERE PedidosItemsID = " + iPedidosItemsID;
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosItemsPromocionesID", c.getString(c.getColumnIndex("PedidosItemsPromocionesID")));
					map.put("PedidosItemsID", c.getString(c.getColumnIndex("PedidosItemsID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
					map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
					map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));	
					map.put("TotalItem", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItem"))));	
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
					map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
					pedidosItemsPromo.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","END");
			   return pedidosItemsPromo; 
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	/**
	 * Reads promotion lines from the live or, with bHist, the history table. ListaDirecta and
	 * Oferta are selected but not put in the maps. bHist is unboxed, so null throws.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItemsPromociones(int iPedidosItemsID, Boolean bHist) {
		Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","START");
		ArrayList<HashMap<String,String>> pedidosItemsPromo = new ArrayList<HashMap<String,String>>();

		String select="";
		if (bHist == true) {
			select = "SELECT " + COLUMNAS_PEDIDOS_ITEMS_PROMOCIONES + "FROM HistPedidosItemsPromociones";
		}
		else {
			select = "SELECT " + COLUMNAS_PEDIDOS_ITEMS_PROMOCIONES + "FROM PedidosItemsPromociones";
		}


		if (iPedidosItemsID>0) {
			select+= " WHERE PedidosItemsID = " + iPedidosItemsID;
		}

		Log.i("QUERY=",""+ select);

		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosItemsPromocionesID", c.getString(c.getColumnIndex("PedidosItemsPromocionesID")));
					map.put("PedidosItemsID", c.getString(c.getColumnIndex("PedidosItemsID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
					map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
					map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));					
					map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));					
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					pedidosItemsPromo.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","END");
			   return pedidosItemsPromo; 
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	
	/**
	 * Reads every unexported item. TotalItem and the gravado totals must be numeric text, because
	 * they go through parseDouble and a NULL throws out of the method.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItems() {
		Log.i("OBTENER PEDIDOS ITEMS","START");
		ArrayList<HashMap<String,String>> pedidosItems = new ArrayList<HashMap<String,String>>();
		String select = "SELECT " + COLUMNAS_PEDIDOS_ITEMS + "FROM PedidosItems WHERE Exportado = 'false'";
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("ItemsID", c.getString(c.getColumnIndex("ItemsID")));
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("PrecioVenta", c.getString(c.getColumnIndex("PrecioVenta")));
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					map.put("Dcto", c.getString(c.getColumnIndex("Dcto")));
					map.put("TotalItem", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItem"))));				
					map.put("PrecioLista", c.getString(c.getColumnIndex("PrecioLista")));
					map.put("ValoresIvaID", c.getString(c.getColumnIndex("ValoresIvaID")));
					map.put("IvaImporte", c.getString(c.getColumnIndex("IvaImporte")));
					map.put("IvaPje", c.getString(c.getColumnIndex("IvaPje")));
					map.put("TotalItemNoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItemNoGravado"))));				
					map.put("TotalItemGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItemGravado"))));				
					map.put("DtoItemImp", c.getString(c.getColumnIndex("DtoItemImp")));
					map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
					map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
					map.put("PrecioOriginal", c.getString(c.getColumnIndex("PrecioOriginal")));
					map.put("Dto2", c.getString(c.getColumnIndex("Dto2")));
					map.put("Dto3", c.getString(c.getColumnIndex("Dto3")));
					map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
					map.put("PromoListaDirecta", c.getString(c.getColumnIndex("PromoListaDirecta")));
					map.put("PromoOferta", c.getString(c.getColumnIndex("PromoOferta")));
					map.put("PorcentajeLista", c.getString(c.getColumnIndex("PorcentajeLista")));
					
					// Impuestos internos, flete y costo por item: "0" when the column is null or empty
					map.put("ImpuestosInternosPje", ((c.getString(c.getColumnIndex("ImpuestosInternosPje")) != null && !c.getString(c.getColumnIndex("ImpuestosInternosPje")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternosPje"))) : "0"));
										
					// For each of these five columns, NULL or empty text becomes "0" and anything
					// else is normalized: for example "4" becomes "4.0".
					map.put("ImpuestosInternosImp", ((c.getString(c.getColumnIndex("ImpuestosInternosImp")) != null && !c.getString(c.getColumnIndex("ImpuestosInternosImp")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternosImp"))) : "0"));

					map.put("FletePje", ((c.getString(c.getColumnIndex("FletePje")) != null && !c.getString(c.getColumnIndex("FletePje")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("FletePje"))) : "0"));					
					map.put("FleteImp", ((c.getString(c.getColumnIndex("FleteImp")) != null && !c.getString(c.getColumnIndex("FleteImp")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("FleteImp"))) : "0"));

					map.put("Costo", ((c.getString(c.getColumnIndex("Costo")) != null && !c.getString(c.getColumnIndex("Costo")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("Costo"))) : "0"));
					map.put("DescuentoAcciones", c.getString(c.getColumnIndex("DescuentoAcciones")));
					pedidosItems.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS","END");
			   return pedidosItems; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	

	/**
	 * Reads the items of one order from PedidosItems, or from HistPedidosItems when bHist is set.
	 * Returns an empty list for an order without items and null after an SQLiteException.
	 */
	public ArrayList<HashMap<String, String>> obtenerPedidosItems(int iEncaID, boolean bHist) {
		Log.i("OBTENER PEDIDOS ITEMS", "START");
		String sQuery = "";
		if (!bHist) {
			sQuery = "SELECT " + COLUMNAS_PEDIDOS_ITEMS + "FROM PedidosItems WHERE EncaID = " + iEncaID;
		} else {
			sQuery = "SELECT " + COLUMNAS_PEDIDOS_ITEMS + "FROM HistPedidosItems WHERE EncaID = " + iEncaID;
		}
		
		Cursor cur = db.rawQuery(sQuery, null);
		Log.i("RAW QUERY", "OK");
		try {
			Log.i("COUNT", "" + cur.getCount());
			ArrayList<HashMap<String, String>> aResultado = new ArrayList<HashMap<String, String>>();
			while (cur.moveToNext()) {
				HashMap<String, String> items = new HashMap<String, String>();
				items.put("ItemsID",
						cur.getString(cur.getColumnIndex("ItemsID")));
				items.put("EncaID",
						cur.getString(cur.getColumnIndex("EncaID")));
				items.put("ArticulosID",
						cur.getString(cur.getColumnIndex("ArticulosID")));
				items.put("PrecioVenta",
						cur.getString(cur.getColumnIndex("PrecioVenta")));
				items.put("Bultos",
						cur.getString(cur.getColumnIndex("Bultos")));
				items.put("Unidades",
						cur.getString(cur.getColumnIndex("Unidades")));
				items.put("Dcto",
						cur.getString(cur.getColumnIndex("Dcto")));
				items.put("TotalItem", cur.getString(cur.getColumnIndex("TotalItem")));
				items.put("PrecioLista",
						cur.getString(cur.getColumnIndex("PrecioLista")));
				items.put("ValoresIvaID",
						cur.getString(cur.getColumnIndex("ValoresIvaID")));
				items.put("IvaImporte",
						cur.getString(cur.getColumnIndex("IvaImporte")));
				items.put("IvaPje",
						cur.getString(cur.getColumnIndex("IvaPje")));
				items.put("TotalItemNoGravado",
						cur.getString(cur.getColumnIndex("TotalItemNoGravado")));
				items.put("TotalItemGravado",
						cur.getString(cur.getColumnIndex("TotalItemGravado")));
				items.put("DtoItemImp",
						cur.getString(cur.getColumnIndex("DtoItemImp")));
				items.put("ListaDirecta",
						cur.getString(cur.getColumnIndex("ListaDirecta")));
				items.put("Oferta",
						cur.getString(cur.getColumnIndex("Oferta")));
				items.put("PrecioOriginal",
						cur.getString(cur.getColumnIndex("PrecioOriginal")));
				items.put("Dto2",
						cur.getString(cur.getColumnIndex("Dto2")));
				items.put("Dto3",
						cur.getString(cur.getColumnIndex("Dto3")));
				items.put("ArticulosPromocionesID",
						cur.getString(cur.getColumnIndex("ArticulosPromocionesID")));
				items.put("PromoItem",
						cur.getString(cur.getColumnIndex("PromoItem")));
				items.put("PromoListaDirecta",
						cur.getString(cur.getColumnIndex("PromoListaDirecta")));
				items.put("PromoOferta",
						cur.getString(cur.getColumnIndex("PromoOferta")));
				items.put("PorcentajeLista",
						cur.getString(cur.getColumnIndex("PorcentajeLista")));
				// The same null-or-empty rule as obtenerPedidosItems(): those values become "0",
				// while the rest go through parseDouble, so "2" comes back as "2.0".
				items.put("ImpuestosInternosPje", (cur.getString(cur.getColumnIndex("ImpuestosInternosPje")) == null
						|| cur.getString(cur.getColumnIndex("ImpuestosInternosPje")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("ImpuestosInternosPje"))) );
				items.put("ImpuestosInternosImp", (cur.getString(cur.getColumnIndex("ImpuestosInternosImp")) == null
						|| cur.getString(cur.getColumnIndex("ImpuestosInternosImp")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("ImpuestosInternosImp"))) );
				items.put("FletePje",
						(cur.getString(cur.getColumnIndex("FletePje")) == null
						|| cur.getString(cur.getColumnIndex("FletePje")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("FletePje"))) );
				items.put("FleteImp",
						(cur.getString(cur.getColumnIndex("FleteImp")) == null
						|| cur.getString(cur.getColumnIndex("FleteImp")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("FleteImp"))) );
				items.put("Costo",
						(cur.getString(cur.getColumnIndex("Costo")) == null
						|| cur.getString(cur.getColumnIndex("Costo")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("Costo"))) );
				items.put("DescuentoAcciones",
						cur.getString(cur.getColumnIndex("DescuentoAcciones")));
				
				aResultado.add(items);
			}
			Log.i("OBTENER PEDIDOS ITEMS", "END");
			return aResultado;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			return null;
		} finally {
			cur.close();
		}
	}

	/**
	 * Clears orders in bulk: without bHist it empties PedidosEnca, with bHist the exported history
	 * orders and their items and promotions. Returns false after an SQLiteException.
	 */
	public boolean eliminarPedidos(boolean bHist) {
		Log.i("ELIMIANR PEDIDOS START", "START");
		try {
			String sEncaSQL = "";
			String sItemsSQL = "";
			String sItemsPromos = "";
			// Only the history flag also clears the item and promotion tables, of the exported
			// orders alone (the deleted ones stay). Without it, only PedidosEnca is emptied.
			Object[] args = new Object[0];
			if (bHist) {
				// The bound "true" matches the text that marcarPedidosComoExportados writes, which
				// the order trigger carries into HistPedidosEnca.
				args = new Object[] { "true" };
				sEncaSQL = "DELETE FROM HistPedidosEnca WHERE Exportado = ?";
				sItemsSQL = "DELETE FROM HistPedidosItems WHERE EncaID IN (SELECT EncaID FROM HistPedidosEnca WHERE Exportado = ?)";
				sItemsPromos = "DELETE FROM HistPedidosItemsPromociones WHERE PedidosItemsID IN (SELECT ItemsID FROM HistPedidosItems WHERE EncaID IN (SELECT EncaID FROM HistPedidosEnca WHERE Exportado = ?))";
			} else {
				sEncaSQL = "DELETE FROM PedidosEnca";
			}
			
			// Each DELETE runs on its own without a transaction. If a later one fails, the earlier
			// deletes stay applied and the method returns false. The headers go last: the other
			// deletes find their rows through them.
			if (sItemsPromos.length() > 0)
				db.execSQL(sItemsPromos, args);
			
			if (sItemsSQL.length() > 0)
				db.execSQL(sItemsSQL, args);
			
			// Each row removed from PedidosEnca fires trg_EliminoPedidos, which moves that order's
			// items, perceptions and no-sale rows into the Hist tables.
			db.execSQL(sEncaSQL, args);
			
			Log.i("ELIMIANR PEDIDOS", "END");
			return true;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
			return false;
		}
	}

	
	/**
	 * Empties PedidosEnca and returns "" on success or the error message. The trigger moves each
	 * order and its details to the Hist tables. The two other statements stay empty, so only the
	 * header delete runs.
	 */
	public String eliminarPedidos() {
		String sError = "";
		try {
			String sEncaSQL = "";
			String sItemsSQL = "";
			String sItemsPromos = "";
			
			sEncaSQL = "DELETE FROM PedidosEnca";
			
			db.execSQL(sEncaSQL);
			
			if (sItemsSQL.length() > 0)
				db.execSQL(sItemsSQL);
			
			if (sItemsPromos.length() > 0)
				db.execSQL(sItemsPromos);
		} catch (SQLiteException e) {
			sError = e.getMessage();
			Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
		}
		return sError;
	}
	
	/**
	 * Rebuilds DeudoresVariosFacturas from the list in one transaction, returning true on commit.
	 * An SQLiteException returns false, and any other Throwable is rethrown after the rollback.
	 */
	public boolean insertarDeudoresVarios(
			ArrayList<HashMap<String, String>> adaDeudoresVarios) {
		try {
			// Eliminar si existe
			db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturas");
			// Resets the Actualizaciones row with TablaID 5 to a fixed stamp, so getLastUpdate(5)
			// returns that stamp until updateRecord writes a newer one.
			db.execSQL("UPDATE Actualizaciones SET FechaUltimaMod = '01-01-2000 00:00:00' WHERE TablaID = 5");
			
			// Crear la tabla
			StringBuilder sbQuerys = new StringBuilder();
			sbQuerys.append("CREATE TABLE IF NOT EXISTS DeudoresVariosFacturas");
			sbQuerys.append(" (ClientesID INTEGER NOT NULL, NroComprobante VARCHAR,");
			sbQuerys.append(" TotalComprobante DOUBLE, SaldoComprobante DOUBLE, FacturasClientesID INTEGER,");
			sbQuerys.append(" FechaComprobante DATETIME, RecargoCpbtePje DOUBLE, DescuentoCpbtePje DOUBLE,");
			sbQuerys.append(" VendedoresID INTEGER, ObservacionesImprimir VARCHAR,");
			sbQuerys.append(" PagosACuentaID INTEGER, HayOfertas INTEGER, HayPromos INTEGER,");
			sbQuerys.append(" HayAutorizadas INTEGER)");
			db.execSQL(sbQuerys.toString());
			Log.i("CREATE TABLE DEUDORES VARIOS FACTURA", "OK");
			
			// Insertar los datos
			db.beginTransaction();
			sbQuerys.setLength(0);
			sbQuerys.append("INSERT OR REPLACE into DeudoresVariosFacturas (");
			sbQuerys.append("ClientesID, NroComprobante, TotalComprobante, SaldoComprobante, FacturasClientesID, FechaComprobante,");
			sbQuerys.append(" RecargoCpbtePje, DescuentoCpbtePje, VendedoresID, ObservacionesImprimir, PagosACuentaID,");
			sbQuerys.append(" HayOfertas, HayPromos, HayAutorizadas) VALUES (?, ?, ?, ?, ?,");
			sbQuerys.append(" ?, ?, ?, ?, ?,");
			sbQuerys.append(" ?, ?, ?, ?)");
			SQLiteStatement sqlSt = db.compileStatement(sbQuerys.toString());
			String sClientesID, sNroComprobante, sTotalComprobante,
			sSaldoComprobante,sFacturasClientesID, sFechaComprobante;
			String sRecargoCpbtePje, sDescuentoCpbtePje, sVendedoresID,
			sObservacionesImprimir, sPagosACuentaID, sHayOfertas,
			sHayPromos, sHayAutorizadas;
			// All fourteen keys must be present. A null bind throws IllegalArgumentException
			// outside the per-row try, so the Throwable catch rolls back and rethrows it.
			for (HashMap<String, String> cli : adaDeudoresVarios) {
				sClientesID = 				cli.get("ClientesID");
				sNroComprobante = 			cli.get("NroComprobante");
				sTotalComprobante = 		cli.get("TotalComprobante");
				sSaldoComprobante = 		cli.get("SaldoComprobante");
				sFacturasClientesID = 		cli.get("FacturasClientesID");
				sFechaComprobante = 		cli.get("FechaComprobante");
				sRecargoCpbtePje = 			cli.get("RecargoCpbtePje");
				sDescuentoCpbtePje = 		cli.get("DescuentoCpbtePje");
				sVendedoresID = 			cli.get("VendedoresID");
				sObservacionesImprimir = 	cli.get("ObservacionesImprimir");
				sPagosACuentaID = 			cli.get("PagosACuentaID");
				sHayOfertas = 				cli.get("HayOfertas");
				sHayPromos = 				cli.get("HayPromos");
				sHayAutorizadas = 			cli.get("HayAutorizadas");
				
				sqlSt.bindString(1, sClientesID);
				sqlSt.bindString(2, sNroComprobante);
				sqlSt.bindString(3, sTotalComprobante);
				sqlSt.bindString(4, sSaldoComprobante);
				sqlSt.bindString(5, sFacturasClientesID);
				sqlSt.bindString(6, sFechaComprobante);
				sqlSt.bindString(7, sRecargoCpbtePje);
				sqlSt.bindString(8, sDescuentoCpbtePje);
				sqlSt.bindString(9, sVendedoresID);
				sqlSt.bindString(10, sObservacionesImprimir);
				sqlSt.bindString(11, sPagosACuentaID);
				sqlSt.bindString(12, sHayOfertas);
				sqlSt.bindString(13, sHayPromos);
				sqlSt.bindString(14, sHayAutorizadas);
				try {
					sqlSt.execute();
					sqlSt.clearBindings();
				} catch (Exception e) {
					sqlSt.clearBindings();
					e.printStackTrace();
				}
			}
			
			// Marks the transaction; the endTransaction after the catches then commits.
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// The catches end the transaction themselves, because there is no finally block;
			// without this call the transaction would stay open on the connection.
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			return false;
		} catch (Throwable e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			throw e;
		}
		Log.i("Finally Block","EXECUTED OK");
		db.endTransaction();
		return true;
	}

	/**
	 * Rebuilds DeudoresVariosFacturasItems in one transaction through ContentValues, which accept
	 * null. A row that insert rejects returns -1 and is left out without stopping the loop.
	 */
	public boolean insertarDeudoresVariosItems(
			ArrayList<HashMap<String, String>> adaDeudoresVariosItems) {
		try {
			// Eliminar si existe
			db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturasItems");
			
			// Crear la tabla
			StringBuilder sbQuerys = new StringBuilder();
			sbQuerys.append("CREATE TABLE IF NOT EXISTS DeudoresVariosFacturasItems");
			sbQuerys.append(" (FacturasClientesID INTEGER NOT NULL,");
			sbQuerys.append("Bultos INTEGER, Unidades INTEGER, PrecioIngresado DOUBLE,");
			sbQuerys.append(" Dto1 DOUBLE, Descripcion VARCHAR, Dto2 DOUBLE, Dto3 DOUBLE)");
			db.execSQL(sbQuerys.toString());
			Log.i("CREATE TABLE DEUDORES VARIOS FACTURAS ITEMS", "OK");
			
			// Insertar los datos
			db.beginTransaction();
			ContentValues cvItems;
			for (HashMap<String, String> cli : adaDeudoresVariosItems) {
				cvItems = new ContentValues();
				
				cvItems.put("FacturasClientesID", cli.get("FacturasClientesID"));
				cvItems.put("Bultos", cli.get("Bultos"));
				cvItems.put("Unidades", cli.get("Unidades"));
				cvItems.put("PrecioIngresado", cli.get("PrecioIngresado"));
				
				cvItems.put("Dto1", cli.get("Dto1"));
				cvItems.put("Descripcion", cli.get("Descripcion"));
				cvItems.put("Dto2", cli.get("Dto2"));
				cvItems.put("Dto3", cli.get("Dto3"));
				
				db.insert("DeudoresVariosFacturasItems", null, cvItems);
			}
			
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			return false;
		} catch (Throwable e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			throw e;
		}
		Log.i("Finally Block","EXECUTED OK");
		db.endTransaction();
		return true;
	}

	/**
	 * Returns open invoices of one client, or with 0 or less of every client joined to their name.
	 * Both lists are sorted by invoice date. Returns null when none are found or the query fails.
	 */
	public ArrayList<HashMap<String, String>> obtenerComprobantes(int iClientesID) {
		ArrayList<HashMap<String, String>> aComprobantes = new ArrayList<HashMap<String, String>>();
		String sQuery;
		if (iClientesID > 0) {
			sQuery = "SELECT ClientesID, NroComprobante, CAST(TotalComprobante as VARCHAR) as TotalComprobante, CAST(SaldoComprobante as VARCHAR) as SaldoComprobante, FacturasClientesID, FechaComprobante, RecargoCpbtePje, DescuentoCpbtePje, VendedoresID, ObservacionesImprimir, PagosACuentaID, HayOfertas, HayPromos, HayAutorizadas FROM DeudoresVariosFacturas";
			sQuery += " WHERE ClientesID = " + iClientesID;
			// FechaComprobante is dd-MM-yyyy text. substr picks out the year, month and day so
			// DATE gets yyyy-MM-dd, which sorts chronologically where the raw text would sort by
			// day first.
			sQuery += " ORDER BY DATE(substr(FechaComprobante, 7,4) || '-' || substr(FechaComprobante, 4, 2) || '-' || substr(FechaComprobante, 1, 2))";
			Log.i("CLIENTESID", "" + iClientesID);
			
			Cursor cur = db.rawQuery(sQuery, null);
			Log.i("RAW QUERY", "OK");
			try {
				Log.i("COUNT", "" + cur.getCount());
				// No invoices is thrown as SQLiteException so the shared catch sets the result to
				// null.
				if (cur.getCount() == 0) {
					throw new SQLiteException("No se Encontraron Comprobantes!");
				} else {
					while (cur.moveToNext()) {
						HashMap<String, String> hmComprobantes = new HashMap<String, String>();
						
						hmComprobantes.put("FacturasClientesID", 			cur.getString(cur.getColumnIndex("FacturasClientesID")));
						hmComprobantes.put("NroComprobante", 				cur.getString(cur.getColumnIndex("NroComprobante")));
						hmComprobantes.put("FechaComprobante", 				cur.getString(cur.getColumnIndex("FechaComprobante")));
						hmComprobantes.put("DescuentoCpbtePje", 			cur.getString(cur.getColumnIndex("DescuentoCpbtePje")));
						hmComprobantes.put("RecargoCpbtePje", 				cur.getString(cur.getColumnIndex("RecargoCpbtePje")));
						hmComprobantes.put("TotalComprobante", 				cur.getString(cur.getColumnIndex("TotalComprobante")));
						hmComprobantes.put("SaldoComprobante", 				cur.getString(cur.getColumnIndex("SaldoComprobante")));
						hmComprobantes.put("ObservacionesImprimir", 		cur.getString(cur.getColumnIndex("ObservacionesImprimir")));
						hmComprobantes.put("PagosACuentaID", 				cur.getString(cur.getColumnIndex("PagosACuentaID")));
						hmComprobantes.put("HayOfertas", 					cur.getString(cur.getColumnIndex("HayOfertas")));
						hmComprobantes.put("HayPromos", 					cur.getString(cur.getColumnIndex("HayPromos")));
						hmComprobantes.put("HayAutorizadas", 				cur.getString(cur.getColumnIndex("HayAutorizadas")));
						aComprobantes.add(hmComprobantes);
					}
				}
			} catch (SQLiteException e) {
				Log.e("ERROR", e.getMessage());
				aComprobantes = null;
			} finally {
				cur.close();
			}
		} else {
			// The all-clients branch joins Clientes for RazonSocial, so invoices of clients
			// missing from Clientes are not listed. Its maps carry ClientesID and RazonSocial but
			// not the Hay flags.
			sQuery = "SELECT Clientes.RazonSocial, DeudoresVariosFacturas.* FROM DeudoresVariosFacturas ";
			sQuery += "INNER JOIN Clientes on Clientes.ClientesID = DeudoresVariosFacturas.ClientesID ";
			sQuery += "ORDER BY ClientesID, DATE(substr(FechaComprobante, 7,4) || '-' || substr(FechaComprobante, 4, 2) || '-' || substr(FechaComprobante, 1, 2))";
			
			Cursor cur = db.rawQuery(sQuery, null);
			Log.i("RAW QUERY", "OK");
			try {
				Log.i("COUNT", "" + cur.getCount());
				if (cur.getCount() == 0) {
					throw new SQLiteException("No se Encontraron Comprobantes!");
				} else {
					while (cur.moveToNext()) {
						HashMap<String, String> hmComprobantes = new HashMap<String, String>();
						
						hmComprobantes.put("FacturasClientesID", 			cur.getString(cur.getColumnIndex("FacturasClientesID")));
						hmComprobantes.put("NroComprobante", 				cur.getString(cur.getColumnIndex("NroComprobante")));
						hmComprobantes.put("FechaComprobante", 				cur.getString(cur.getColumnIndex("FechaComprobante")));
						hmComprobantes.put("DescuentoCpbtePje", 			cur.getString(cur.getColumnIndex("DescuentoCpbtePje")));
						hmComprobantes.put("RecargoCpbtePje", 				cur.getString(cur.getColumnIndex("RecargoCpbtePje")));
						hmComprobantes.put("TotalComprobante", 				cur.getString(cur.getColumnIndex("TotalComprobante")));
						hmComprobantes.put("SaldoComprobante", 				cur.getString(cur.getColumnIndex("SaldoComprobante")));
						hmComprobantes.put("ObservacionesImprimir", 		cur.getString(cur.getColumnIndex("ObservacionesImprimir")));
						hmComprobantes.put("PagosACuentaID", 				cur.getString(cur.getColumnIndex("PagosACuentaID")));
						hmComprobantes.put("RazonSocial", 					cur.getString(cur.getColumnIndex("RazonSocial")));
						hmComprobantes.put("ClientesID", 					cur.getString(cur.getColumnIndex("ClientesID")));
						
						Log.i("FACTURAS CLIENTES ID", cur.getString(cur.getColumnIndex("FacturasClientesID")));
						
						aComprobantes.add(hmComprobantes);
					}
				}
			} catch (SQLiteException e) {
				Log.e("ERROR", e.getMessage());
				aComprobantes = null;
			} finally {
				cur.close();
			}
		}
		return aComprobantes;
	}

	/**
	 * Returns the lines of one invoice. No lines, or any exception, makes the method return null.
	 */
	public ArrayList<HashMap<String, String>> obtenerComprobantesItems(int iFactClientesID) {
		ArrayList<HashMap<String, String>> aComprobantesItems = null;
		String sQuery = "SELECT Bultos, Unidades, CAST(PrecioIngresado as VARCHAR) as PrecioIngresado, Dto1,";
		sQuery += " Descripcion, Dto2, Dto3 FROM DeudoresVariosFacturasItems";
		sQuery += " WHERE FacturasClientesID = " + iFactClientesID;
		
		Cursor cur = db.rawQuery(sQuery, null);
		Log.i("RAW QUERY", "OK");
		try {
			aComprobantesItems = new ArrayList<HashMap<String, String>>();
			
			if (cur.getCount() == 0) {
				throw new SQLiteException("No se Encontraron Comprobantes!");
			} else {
				while (cur.moveToNext()) {
					HashMap<String, String> hmComprobantesItems = new HashMap<String, String>();
					
					hmComprobantesItems.put("Bultos", 				cur.getString(cur.getColumnIndex("Bultos")));
					hmComprobantesItems.put("Unidades", 			cur.getString(cur.getColumnIndex("Unidades")));
					hmComprobantesItems.put("PrecioIngresado", 		cur.getString(cur.getColumnIndex("PrecioIngresado")));
					hmComprobantesItems.put("Dto1", 				cur.getString(cur.getColumnIndex("Dto1")));
					hmComprobantesItems.put("Descripcion", 			cur.getString(cur.getColumnIndex("Descripcion")));
					hmComprobantesItems.put("Dto2", 				cur.getString(cur.getColumnIndex("Dto2")));
					hmComprobantesItems.put("Dto3", 				cur.getString(cur.getColumnIndex("Dto3")));
					
					aComprobantesItems.add(hmComprobantesItems);
				}
			}
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
			aComprobantesItems = null;
		} finally {
			cur.close();
		}
		
		return aComprobantesItems;
	}


	//---------------OBTENCION DE DATOS DE LA BASE DE DATOS------------------
	public ArrayList<HashMap<String, String>> obtenerPedidos(int modo)
	{
		// Drops and recreates viewPedidosEnca on every call, so the view always has the definition
		// below, with TotalPedido cast to text, whatever an older copy held.
		db.execSQL("DROP VIEW IF EXISTS viewPedidosEnca");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEnca" +
				" AS SELECT PedidosEnca.EncaID," +
				" PedidosEnca.Fecha," +
				" Clientes.RazonSocial," +
				" PedidosEnca.Descuento," +
				" PedidosEnca.Recargo," +
				" PedidosEnca.ObservacionesCpbte," +
				" CAST(PedidosEnca.TotalPedido as VARCHAR) as TotalPedido," +
				" TiposComprobantes.Comprobante," +
				" PedidosEnca.Exportado," +
				" Clientes.ClientesID," +
				" PedidosEnca.RecargoFletePje" +
				" FROM PedidosEnca" +
				" INNER JOIN Clientes ON PedidosEnca.ClientesID = Clientes.ClientesID" +
				" INNER JOIN TiposComprobantes ON PedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID");
		Log.i("CREATE VIEW PEDIDOS ENCA", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosEnca = null;
		
        mapPedidosEnca = new ArrayList<HashMap<String,String>>();  
		String strPedidosEnca = "SELECT * FROM viewPedidosEnca";
		
		// modo 0 lists unexported orders, and any other value lists exported ones, matching the
		// 'false' and 'true' texts written to Exportado.
		if (modo == 0){
			strPedidosEnca += " WHERE Exportado = 'false'";
		}
		else{
			strPedidosEnca += " WHERE Exportado = 'true'";
		}
		

		Cursor curPedidosEnca = db.rawQuery(strPedidosEnca, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			// An empty result returns null, while the catch sets the list to null as well; callers
			// see null for both cases.
			if (curPedidosEnca.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosEnca.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("EncaID", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("EncaID")));
					map.put("Fecha", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Fecha")));
					// The inner joins drop orders whose client or voucher type is missing.
					// RazonSocial is published under the key Cliente.
					map.put("Cliente", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("RazonSocial")));
					map.put("Descuento", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Descuento")));
					map.put("Recargo", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Recargo")));
					map.put("TotalPedido", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("TotalPedido")));
					map.put("Comprobante", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Comprobante")));
					map.put("ObservacionesCpbte", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("ObservacionesCpbte")));
					map.put("ClientesID", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("ClientesID")));
					map.put("RecargoFletePje", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("RecargoFletePje")));

					Log.i("MAP", "OK");
					mapPedidosEnca.add(map);
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEnca = null;
		}
		finally
		{
			curPedidosEnca.close();
		}
		
		return mapPedidosEnca;
	}
	
	public ArrayList<HashMap<String, String>> obtenerPedidosCargadosItems(int encaID)
	{
		// Recreates viewPedidosItems before each read, then returns the items of one order with
		// article description and presentation; null when the order has no items.
		db.execSQL("DROP VIEW IF EXISTS viewPedidosItems");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosItems" +
				" AS SELECT PedidosItems.ItemsID, " +
					"PedidosItems.EncaID," +
					" PedidosItems.ArticulosID," +
					" Articulos.DescripcionCompleta," +
					" Articulos.Presentacion," +
					" PedidosItems.PrecioLista," +
					" PedidosItems.PrecioVenta," +
					" PedidosItems.Bultos," +
					" PedidosItems.Unidades," +
					" PedidosItems.Dcto," +
					" PedidosItems.TotalItem," +
					" PedidosItems.Exportado," +
					" PedidosItems.ListaDirecta," +
					" PedidosItems.Oferta," +
					" PedidosItems.PrecioOriginal," +
					" PedidosItems.Dto2," +
					" PedidosItems.Dto3," +
					" PedidosItems.PorcentajeLista," +
					" PedidosItems.ArticulosPromocionesID," +
					" PedidosItems.ImpuestosInternosPje," +
					" PedidosItems.ImpuestosInternosImp," +
					" PedidosItems.FletePje," +
					" PedidosItems.FleteImp," +
					" PedidosItems.Costo," +
					" PedidosItems.DescuentoAcciones" +
				" FROM PedidosItems" +
				" INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID");
		Log.i("CREATE VIEW PEDIDOS ITEMS", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosItems = null;
		
        mapPedidosItems = new ArrayList<HashMap<String,String>>();  
		String strPedidosItems = "SELECT ItemsID, ArticulosID, DescripcionCompleta, Presentacion, CAST(PrecioLista as VARCHAR) as PrecioLista, " +
				"Bultos, Unidades, Dcto, CAST(TotalItem as VARCHAR) as TotalItem, CAST(ListaDirecta as VARCHAR) as ListaDirecta, Oferta, " +
				"CAST(PrecioOriginal as VARCHAR) as PrecioOriginal, Dto2, Dto3, PorcentajeLista, ArticulosPromocionesID, ImpuestosInternosPje, " +
				"CAST(ImpuestosInternosImp as VARCHAR) as ImpuestosInternosImp, FletePje, CAST(FleteImp as VARCHAR) as FleteImp, " +
				"CAST(Costo as VARCHAR) as Costo, DescuentoAcciones FROM viewPedidosItems WHERE EncaID = "+encaID;

		Cursor curPedidosItems = db.rawQuery(strPedidosItems, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosItems.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosItems.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("PedidosItemsID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ItemsID")));
					map.put("ArticulosID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ArticulosID")));
					map.put("Descripcion", curPedidosItems.getString(curPedidosItems.getColumnIndex("DescripcionCompleta")));
					// Keys differ from the column names: ItemsID becomes PedidosItemsID,
					// DescripcionCompleta becomes Descripcion, PrecioLista becomes Precio and
					// Presentacion becomes Presenta.
					map.put("Precio", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioLista")));					
					Log.i("PRECIO LISTA", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioLista")));
					
					map.put("Bultos", curPedidosItems.getString(curPedidosItems.getColumnIndex("Bultos")));
					map.put("Unidades", curPedidosItems.getString(curPedidosItems.getColumnIndex("Unidades")));
					map.put("Dcto", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dcto")));
					map.put("TotalItem", curPedidosItems.getString(curPedidosItems.getColumnIndex("TotalItem")));
					map.put("Presenta", curPedidosItems.getString(curPedidosItems.getColumnIndex("Presentacion")));
					// A NULL ListaDirecta becomes "" and a NULL DescuentoAcciones becomes "false";
					// the other values may be null.
					map.put("ListaDirecta", curPedidosItems.getString(curPedidosItems.getColumnIndex("ListaDirecta"))==null? "":curPedidosItems.getString(curPedidosItems.getColumnIndex("ListaDirecta")));
					map.put("Oferta", curPedidosItems.getString(curPedidosItems.getColumnIndex("Oferta")));
					map.put("PrecioOriginal", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioOriginal")));
					map.put("Dto2", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dto2")));
					map.put("Dto3", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dto3")));
					map.put("PorcentajeLista", curPedidosItems.getString(curPedidosItems.getColumnIndex("PorcentajeLista")));
					map.put("ArticulosPromocionesID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ArticulosPromocionesID")));
					map.put("ImpuestosInternosPje", curPedidosItems.getString(curPedidosItems.getColumnIndex("ImpuestosInternosPje")));
					map.put("ImpuestosInternosImp", curPedidosItems.getString(curPedidosItems.getColumnIndex("ImpuestosInternosImp")));
					map.put("FletePje", curPedidosItems.getString(curPedidosItems.getColumnIndex("FletePje")));
					map.put("FleteImp", curPedidosItems.getString(curPedidosItems.getColumnIndex("FleteImp")));
					map.put("Costo", curPedidosItems.getString(curPedidosItems.getColumnIndex("Costo")));
					map.put("DescuentoAcciones", curPedidosItems.getString(curPedidosItems.getColumnIndex("DescuentoAcciones")) == null? "false" : curPedidosItems.getString(curPedidosItems.getColumnIndex("DescuentoAcciones")));

					
					mapPedidosItems.add(map);
				}

			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosItems = null;
		}
		finally
		{
			curPedidosItems.close();
		}
		
		return mapPedidosItems;
	}	
	
	public ArrayList<HashMap<String, String>> obtenerPedidosCargadosItemsPromociones(int itemsID)
	{
		// Recreates the promotion-lines view, then returns the lines of one item with article
		// description; null when the item has none.
		db.execSQL("DROP VIEW IF EXISTS viewPedidosItemsPromociones");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosItemsPromociones" +
				" AS SELECT PedidosItemsPromociones.PedidosItemsID," +
				" PedidosItemsPromociones.ArticulosID," +
				" Articulos.DescripcionCompleta," +
				" Articulos.Presentacion," +
				" PedidosItemsPromociones.ImporteVenta," +
				" PedidosItemsPromociones.Bultos," +
				" PedidosItemsPromociones.Unidades," +
				" PedidosItemsPromociones.TotalItem" +
				" FROM PedidosItemsPromociones" +
				" INNER JOIN Articulos ON PedidosItemsPromociones.ArticulosID = Articulos.ArticulosID");
		Log.i("CREATE VIEW PEDIDOS ITEMS PROMOCIONES", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosItemsPromociones = null;
		
		mapPedidosItemsPromociones = new ArrayList<HashMap<String,String>>();  
		String strPedidosItemsPromociones = "SELECT ArticulosID, DescripcionCompleta, CAST(ImporteVenta as VARCHAR) as ImporteVenta, Bultos, " +
				"Unidades, CAST(TotalItem as VARCHAR) as TotalItem FROM viewPedidosItemsPromociones WHERE PedidosItemsID = "+itemsID;
		
		Cursor curPedidosItemsPromociones = db.rawQuery(strPedidosItemsPromociones, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosItemsPromociones.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosItemsPromociones.moveToNext()) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("ArticulosID", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ArticulosID")));
				map.put("Descripcion", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("DescripcionCompleta")));	
				map.put("ImporteVenta", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ImporteVenta")));
				Log.i("IMPORTE VENTA", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ImporteVenta")));
				
				map.put("Bultos", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("Bultos")));
				map.put("Unidades", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("Unidades")));
				map.put("TotalItem", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("TotalItem")));

				mapPedidosItemsPromociones.add(map);
			}
			
			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosItemsPromociones = null;
		}
		finally
		{
			curPedidosItemsPromociones.close();
		}
		
		return mapPedidosItemsPromociones;
	}	
	
	/**
	 * 
	 * @param exportado: true --> pedidos eliminados con exportado == true
	 * 					  false --> pedidos eliminados con exportado == false
	 */
	public ArrayList<HashMap<String, String>> obtenerPedidosEliminados(boolean exportado)
	{
		// This view is created only if missing and never dropped, so a database that already has
		// it keeps its existing definition.
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEliminadosEnca" +
				" AS SELECT HistPedidosEnca.EncaID," +
				" HistPedidosEnca.Fecha," +
				" Clientes.RazonSocial," +
				" HistPedidosEnca.Descuento," +
				" HistPedidosEnca.Recargo," +
				" HistPedidosEnca.ObservacionesCpbte," +
				" HistPedidosEnca.TotalPedido," +
				" TiposComprobantes.Comprobante," +
				" HistPedidosEnca.Exportado" +
				" FROM HistPedidosEnca" +
				" INNER JOIN Clientes ON HistPedidosEnca.ClientesID = Clientes.ClientesID" +
				" INNER JOIN TiposComprobantes ON HistPedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID");
		ArrayList<HashMap<String, String>> mapPedidosEliminadosEnca = null;

		mapPedidosEliminadosEnca = new ArrayList<HashMap<String,String>>();  
		// The boolean is concatenated as 'true' or 'false', the same texts stored in
		// HistPedidosEnca.Exportado.
		String strPedidosEliminadosEnca = "SELECT EncaID, Fecha, RazonSocial, Descuento, Recargo, ObservacionesCpbte, " +
											"CAST(TotalPedido as VARCHAR) as TotalPedido, Comprobante FROM viewPedidosEliminadosEnca WHERE EncaID IN (" +
											"SELECT EncaID FROM HistPedidosEnca WHERE Exportado = '" + exportado + "')";
		
		Cursor curPedidosEliminadosEnca = db.rawQuery(strPedidosEliminadosEnca, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosEliminadosEnca.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Eliminados");
				return null;
			}
			
			while (curPedidosEliminadosEnca.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("EncaID", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("EncaID")));
					map.put("Fecha", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Fecha")));
					map.put("Cliente", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("RazonSocial")));
					map.put("Descuento", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Descuento")));
					map.put("Recargo", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Recargo")));
					map.put("TotalPedido", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("TotalPedido")));
					map.put("Comprobante", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Comprobante")));
					map.put("ObservacionesCpbte", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("ObservacionesCpbte")));

					Log.i("MAP", "OK");
					mapPedidosEliminadosEnca.add(map);
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEliminadosEnca = null;
		}
		finally
		{
			curPedidosEliminadosEnca.close();
		}
		
		return mapPedidosEliminadosEnca;
	}
	
	/**
	 * Obtiene los items de un pedido eliminado
	 * @param encaID: ID del encabezado del pedido eliminado
	 * @return lista de items del pedido, o null si no hay ninguno
	 */
	public ArrayList<HashMap<String, String>> obtenerPedidosEliminadosItems(int encaID)
	{
		// Created only when missing; the joined Articulos row supplies description and
		// presentation for each deleted item.
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEliminadosItems" +
				" AS SELECT HistPedidosItems.EncaID," +
				" HistPedidosItems.ArticulosID," +
				" Articulos.DescripcionCompleta," +
				" Articulos.Presentacion," +
				" HistPedidosItems.PrecioLista," +
				" HistPedidosItems.Bultos," +
				" HistPedidosItems.Unidades," +
				" HistPedidosItems.Dcto," +
				" HistPedidosItems.TotalItem," +
				" HistPedidosItems.Exportado" +
				" FROM HistPedidosItems" +
				" INNER JOIN Articulos ON HistPedidosItems.ArticulosID = Articulos.ArticulosID");

		ArrayList<HashMap<String, String>> mapPedidosEliminadosItems = null;

		mapPedidosEliminadosItems = new ArrayList<HashMap<String,String>>();  
		String strPedidosItems = "SELECT ArticulosID, DescripcionCompleta, CAST(PrecioLista as VARCHAR) as PrecioLista, Bultos, Unidades, " +
				"CAST(Dcto as VARCHAR) as Dcto, CAST(TotalItem as VARCHAR) as TotalItem, Presentacion FROM viewPedidosEliminadosItems WHERE EncaID = " + encaID;
		Log.i("SELECT QUERY", strPedidosItems);

		Cursor curPedidosEliminados = db.rawQuery(strPedidosItems, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			// No matching items returns null, as documented above; a query error also ends in
			// null.
			if (curPedidosEliminados.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Eliminados");
				return null;
			}
			while (curPedidosEliminados.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("ArticulosID", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("ArticulosID")));
					map.put("Descripcion", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("DescripcionCompleta")));
					map.put("Precio", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("PrecioLista")));
					map.put("Bultos", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Bultos")));
					map.put("Unidades", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Unidades")));
					map.put("Dcto", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Dcto")));
					map.put("TotalItem", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("TotalItem")));
					map.put("Presenta", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Presentacion")));
					
					mapPedidosEliminadosItems.add(map);
				}

			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEliminadosItems = null;
		}
		finally
		{
			curPedidosEliminados.close();
		}
		
		return mapPedidosEliminadosItems;
	}

	/**
	 * Without bHist it deletes the live order, and trg_EliminoPedidos moves it and its details
	 * into the Hist tables. With bHist it removes the order from the Hist tables for good.
	 */
	public boolean eliminarPedido(int pedidosEncaID, boolean bHist)
	{
		boolean result = false;
		try 
		{
			String strPedidosCargados = "DELETE FROM PedidosEnca WHERE EncaID = " + pedidosEncaID;

			// Un pedido exportado esta en las tablas Hist: se borra con sus items y promociones
			if (bHist) {
				// The promotion lines go first because they are found through HistPedidosItems;
				// the header goes last. The three statements run without a transaction.
				Object[] args = new Object[] { pedidosEncaID };
				db.execSQL("DELETE FROM HistPedidosItemsPromociones WHERE PedidosItemsID IN (SELECT ItemsID FROM HistPedidosItems WHERE EncaID = ?)", args);
				db.execSQL("DELETE FROM HistPedidosItems WHERE EncaID = ?", args);
				db.execSQL("DELETE FROM HistPedidosEnca WHERE EncaID = ?", args);
			} else
				db.execSQL(strPedidosCargados);
			result = true;
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			result = false;
		}

		return result;
	}
	
	/**
	 * Returns every ArticulosID as text in scan order, or null for an empty table or an error.
	 */
	public String[] obtenerArticulosID()
	{
		String[] arrayArticulosID = null;
		String strArticulosID = "SELECT ArticulosID FROM Articulos";
		Cursor curArticulosID = db.rawQuery(strArticulosID, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosID.getCount() == 0) {
				return null;
			}
			arrayArticulosID = new String[curArticulosID.getCount()];
			int count = 0;
				while (curArticulosID.moveToNext())
				{
					arrayArticulosID[count] = curArticulosID.getString(curArticulosID.getColumnIndex("ArticulosID"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
		   curArticulosID.close();
		}
		
		return arrayArticulosID;
	}
	
	/**
	 * Returns every ArticulosCodigo as text in scan order, or null for an empty table or an error.
	 */
	public String[] obtenerArticulosCod()
	{
		String[] aCodigosArticulos = null;
		String strArticulosCod = "SELECT ArticulosCodigo FROM Articulos";
		Cursor curArticulosCod = db.rawQuery(strArticulosCod, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosCod.getCount() == 0) {
				return null;
			}
			aCodigosArticulos = new String[curArticulosCod.getCount()];
			int count = 0;
				while (curArticulosCod.moveToNext())
				{
					aCodigosArticulos[count] = curArticulosCod.getString(curArticulosCod.getColumnIndex("ArticulosCodigo"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosCod.close();
		}
		return aCodigosArticulos;
	}
	
	/**
	 * Returns every DescripcionCompleta in scan order, or null for an empty table or an error.
	 */
	public String[] obtenerArticulosDesc()
	{
		String[] aDescripcionArticulos = null;
		String strArticulosDesc = "SELECT DescripcionCompleta FROM Articulos";
		Cursor curArticulosDesc = db.rawQuery(strArticulosDesc, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosDesc.getCount() == 0) {
				return null;
			}
			aDescripcionArticulos = new String[curArticulosDesc.getCount()];
			int count = 0;
				while (curArticulosDesc.moveToNext())
				{
					aDescripcionArticulos[count] = curArticulosDesc.getString(curArticulosDesc.getColumnIndex("DescripcionCompleta"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosDesc.close();
		}
		return aDescripcionArticulos;
	}
	
	/**
	 * Returns every PrecioVenta cast to text in scan order, or null for an empty table or an
	 * error.
	 */
	public String[] obtenerArticulosPrecio()
	{
		String[] aPreciosArticulos = null;
		String strArticulosPrecio= "SELECT CAST(PrecioVenta as VARCHAR) as PrecioVenta FROM Articulos";
		Cursor curArticulosPrecio = db.rawQuery(strArticulosPrecio, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosPrecio.getCount() == 0) {
				return null;
			}
			aPreciosArticulos = new String[curArticulosPrecio.getCount()];
			int count = 0;
				while (curArticulosPrecio.moveToNext())
				{
					aPreciosArticulos[count] = curArticulosPrecio.getString(curArticulosPrecio.getColumnIndex("PrecioVenta"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosPrecio.close();
		}
		return aPreciosArticulos;
	}
	
	/**
	 * Returns the seller's name, or "" when there is not exactly one matching row or the read
	 * fails.
	 */
	public String obtenerVendedoresNombre(int vendedoresID)
	{
		String strNombre = "";
		String strVendedor = "SELECT ApellidoyNombres FROM Vendedores WHERE VendedoresID = "+ vendedoresID;
		Cursor curVendedor= db.rawQuery(strVendedor, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curVendedor.getCount() == 1) {
				curVendedor.moveToFirst();
				strNombre = curVendedor.getString(curVendedor.getColumnIndex("ApellidoyNombres"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return strNombre;
		}
		finally
		{
			curVendedor.close();
		}
		return strNombre;
	}
	
	/**
	 * Flags every live header and item as exported with the text true. The two updates run
	 * separately, so if the second fails the headers stay flagged and false is returned.
	 */
	public boolean marcarPedidosComoExportados()
	{
		boolean result = false;
		String sqlPedidosEnca = "UPDATE PedidosEnca set Exportado = 'true'";
		String sqlPedidosItems = "UPDATE PedidosItems set Exportado = 'true'";
		
		try
		{
			db.execSQL(sqlPedidosEnca);
			db.execSQL(sqlPedidosItems);
			result = true;
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			result = false;
		}
		return result;
	}

/**
 * Moves one exported order from the Hist tables back into the live tables as unexported, in one
 * transaction. It inserts the header from lstEnca and the items from lstItems, copies promotion
 * lines and perceptions, then deletes the Hist header, items and perceptions. Returns true on
 * commit.
 */
@SuppressWarnings({ "deprecation", "unused", "unchecked" })

    public boolean marcarComoNoExportado(int iEncaID, ArrayList<HashMap<String,String>> lstEnca, 
    		ArrayList<HashMap<String,String>> lstItems){
    	boolean bExito = false;
    	long iPedidosEncaID = -1;
    	try {
    		
    		db.beginTransaction();

    		db.execSQL("UPDATE HistPedidosEnca set Exportado = 'false' WHERE EncaID = "+ iEncaID);
    		db.execSQL("UPDATE HistPedidositems set Exportado = 'false' WHERE EncaID = "+ iEncaID);
      
    		// Each header map becomes a new PedidosEnca row with a fresh AUTOINCREMENT EncaID;
    		// iPedidosEncaID keeps the last one.
    		for(HashMap<String, String> mapEncabezado : lstEnca){    			
			    ContentValues cvEncabezado = new ContentValues();
			    cvEncabezado.put("Fecha", mapEncabezado.get("Fecha"));
			    cvEncabezado.put("ClientesID", mapEncabezado.get("ClientesID"));
			    cvEncabezado.put("TiposComprobantesID", mapEncabezado.get("TiposComprobantesID"));
			    cvEncabezado.put("Descuento", mapEncabezado.get("Descuento"));
			    cvEncabezado.put("Recargo", mapEncabezado.get("Recargo"));
			    cvEncabezado.put("ObservacionesCpbte", mapEncabezado.get("ObservacionesCpbte"));
			    cvEncabezado.put("TotalGravado", mapEncabezado.get("TotalGravado"));
			    cvEncabezado.put("IVA", mapEncabezado.get("IVA"));
			    cvEncabezado.put("NetoGravado", mapEncabezado.get("NetoGravado"));
			    cvEncabezado.put("TotalPedido", mapEncabezado.get("TotalPedido"));
			    cvEncabezado.put("ObservacionesMarcam", mapEncabezado.get("ObservacionesMarcam"));
			    cvEncabezado.put("VendedoresID", mapEncabezado.get("VendedoresID"));
			    cvEncabezado.put("FacturasClientesID", mapEncabezado.get("FacturasClientesID"));
			    cvEncabezado.put("TotalNoGravado", mapEncabezado.get("TotalNoGravado"));
			    cvEncabezado.put("DtoImp", mapEncabezado.get("DtoImp"));
			    cvEncabezado.put("Exportado", "false");
			    cvEncabezado.put("RecargoFletePje", mapEncabezado.get("RecargoFletePje"));
			    cvEncabezado.put("ImpuestosInternos", mapEncabezado.get("ImpuestosInternos"));
			    cvEncabezado.put("FacturarComoFinal", mapEncabezado.get("FacturarComoFinal"));
			    
		
			    iPedidosEncaID = db.insert("PedidosEnca", null , cvEncabezado);
			}

    		Log.i("ENCA INSERTED", "OK");
    		Log.i("INSERTANDO ITEMS", "START");
    		Log.i("ITEMS", ""+lstItems);
    		for(HashMap<String, String> map : lstItems){
    			ContentValues cvItems = new ContentValues();
    			// Every item goes under iPedidosEncaID, so with several headers in lstEnca all
    			// items attach to the last header inserted.
    			cvItems.put("EncaID", iPedidosEncaID);
    			cvItems.put("ArticulosID", map.get("ArticulosID"));
    			cvItems.put("PrecioVenta", map.get("PrecioVenta"));
    			cvItems.put("Bultos", map.get("Bultos"));
    			cvItems.put("Unidades", map.get("Unidades"));
    			cvItems.put("Dcto", map.get("Dcto"));
    			cvItems.put("TotalItem", map.get("TotalItem"));
    			cvItems.put("PrecioLista", map.get("PrecioLista"));
    			cvItems.put("ValoresIvaID", map.get("ValoresIvaID"));
    			cvItems.put("IvaImporte", map.get("IvaImporte"));
    			cvItems.put("IvaPje", map.get("IvaPje"));
    			cvItems.put("TotalItemNoGravado", map.get("TotalItemNoGravado"));
    			cvItems.put("TotalItemGravado", map.get("TotalItemGravado"));
    			cvItems.put("DtoItemImp", map.get("DtoItemImp"));
    			cvItems.put("Exportado", "false");
    			cvItems.put("ListaDirecta", map.get("ListaDirecta"));
    			cvItems.put("Oferta", map.get("Oferta"));
    			cvItems.put("PrecioOriginal", map.get("PrecioOriginal"));
    			cvItems.put("Dto2", map.get("Dto2"));
    			cvItems.put("Dto3", map.get("Dto3"));
    			
    			Log.i("ITEMS HASTA AC\u00c0", "OK");
    			Log.i("MARCAR NO EXPORTADO ARTICULOS PROMOCIONES ID = ", map.get("ArticulosPromocionesID") == null ?
    					"" : map.get("ArticulosPromocionesID"));
    			
    			cvItems.put("ArticulosPromocionesID ", map.get("ArticulosPromocionesID"));
    			cvItems.put("PromoItem ", map.get("PromoItem"));
    			cvItems.put("PromoListaDirecta ", map.get("PromoListaDirecta"));
    			cvItems.put("PromoOferta ", map.get("PromoOferta"));
    			cvItems.put("PorcentajeLista ", map.get("PorcentajeLista"));
    			
    			cvItems.put("ImpuestosInternosPje", map.get("ImpuestosInternosPje"));
    			cvItems.put("ImpuestosInternosImp", map.get("ImpuestosInternosImp"));
    			cvItems.put("FletePje", map.get("FletePje"));
    			cvItems.put("FleteImp", map.get("FleteImp"));
    			cvItems.put("Costo", map.get("Costo"));
    			cvItems.put("PjeLD", map.get("PjeLD"));
    			cvItems.put("DescuentoAcciones", map.get("DescuentoAcciones"));
    			
    			long iPedidosItemsID = db.insert("PedidosItems", null, cvItems);
    			
    			// Promotion lines are read from the Hist table by the item's old ItemsID, which
    			// must parse as an int. A null result list makes the loop throw, and the catch
    			// then rolls the whole move back.
    			ArrayList<HashMap<String, String>> promos = obtenerPedidosItemsPromociones
    					(Integer.parseInt(map.get("ItemsID")), true);
    			Log.i("Pasando PROMOCIONES", "START");
    			for(HashMap<String, String> mapI : promos){
    				ContentValues cvItems1 = new ContentValues();
    				cvItems1.put("PedidosItemsID", iPedidosItemsID);
    				cvItems1.put("ArticulosID", mapI.get("ArticulosID"));
        			cvItems1.put("Cantidad", mapI.get("Cantidad"));
        			cvItems1.put("Bultos", mapI.get("Bultos"));
        			cvItems1.put("Unidades", mapI.get("Unidades"));
        			cvItems1.put("DescuentoPje", mapI.get("DescuentoPje"));
        			cvItems1.put("TotalItem", mapI.get("TotalItem"));
        			cvItems1.put("ImporteVenta", mapI.get("ImporteVenta"));
        			
        			db.insert("PedidosItemsPromociones", null, cvItems1);
    			}
    			
    			Log.i("Pasando PROMOCIONES", "END");	
    			   			
    		}
    		Log.i("ITEMS INSERTED", "OK");

    		
    		// Copies the perceptions with the new EncaID through bound arguments, before the Hist
    		// rows they come from are deleted two lines below.
    		db.execSQL("INSERT INTO PedidosPercepciones (PedidosEncaID, Alicuota, Importe, Gravado) SELECT ?, Alicuota, Importe, Gravado FROM HistPedidosPercepciones WHERE PedidosEncaID = ?", new Object[] {iPedidosEncaID, iEncaID});
    		db.execSQL("DELETE FROM HistPedidosEnca WHERE EncaID = "+iEncaID);
    		db.execSQL("DELETE FROM HistPedidosItems WHERE EncaID = "+iEncaID);
    		db.execSQL("DELETE FROM HistPedidosPercepciones WHERE PedidosEncaID = "+ iEncaID);
     		
    		
    		// Everything above commits together; any exception leaves both the live and Hist
    		// tables as they were.
    		db.setTransactionSuccessful();
			bExito = true;
    	}catch(SQLiteException e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
    	} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
		} finally {
			Log.i("FINALLY", "OK");
			db.endTransaction();
		}
    	return bExito;
    }	
	

	/**
	 * Creates the scratch table ItemsTemp if needed and inserts one line of the order being
	 * edited. Returns its new ItemsTempID, or -1 when anything fails.
	 */
	public int insertarItemTemporal(HashMap<String, String> map){
		int itemTemID = -1;
		try {

			String sSql = "CREATE TABLE IF NOT EXISTS ItemsTemp (" +
					"ItemsTempID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, " +
					"ArticulosID INTEGER, " +
					"ArticulosCod VARCHAR, " +
					"ArticulosDesc VARCHAR, " +
					"ValorIva FLOAT, " +
					"Precio FLOAT, " +
					"Bultos INTEGER, " +
					"Unidades INTEGER, " +
					"Descuento FLOAT, " +
					"Total FLOAT, " +
					"StockCondicional BOOL, " +
					"Position INTEGER, " +
					"PrecioCambiado BOOL, " +
					"ListaDirecta BOOL, " +
					"Oferta BOOL, " +
					"ClientesID INTEGER, " +
					"TiposComprobantesID INTEGER, " +
					"PrecioOriginal FLOAT, " +
					"Dto2 DOUBLE, " +
					"Dto3 DOUBLE, " +
					
					"ArticulosPromocionesID INTEGER, " +
					"PromoItem INTEGER, " +
					
					"PorcentajeLista Double," +
					
		    		 "ImpuestosInternosPje DOUBLE, " +
		    		    "ImpuestosInternosImp DOUBLE, " +
		    		    "FletePje DOUBLE, " +
		    		    "FleteImp DOUBLE, " +
		    		    "Costo DOUBLE, " +
		    		    "PjeLD DOUBLE," +
		    		    "DescuentoAcciones BOOL" +
					")";
			db.execSQL(sSql);
			Log.i("TEMP TABLE CREATED", "OK");
			Log.i("LIST", map.toString());			
			Log.i("INSERT INTO TEMP ITEM", "BEGIN");
			
			db.beginTransaction();
			
			ContentValues cvItems = new ContentValues();

			cvItems.put("ArticulosID", map.get("ArticulosID"));
			cvItems.put("ArticulosCod", map.get("ArticulosCod"));
			cvItems.put("ArticulosDesc", map.get("ArticulosDesc"));
			cvItems.put("ValorIva", map.get("ValorIva"));
			cvItems.put("Precio", map.get("Precio"));
			cvItems.put("Bultos", map.get("Bultos"));
			cvItems.put("Unidades", map.get("Unidades"));
			cvItems.put("Descuento", map.get("Descuento"));
			cvItems.put("Total", map.get("Total"));
			// The map key StockCond fills the StockCondicional column.
			cvItems.put("StockCondicional", map.get("StockCond"));
			cvItems.put("Position", map.get("Position"));
			cvItems.put("PrecioCambiado", map.get("PrecioCambiado"));
			cvItems.put("ListaDirecta", map.get("ListaDirecta"));
			cvItems.put("Oferta", map.get("Oferta"));
			
			cvItems.put("ClientesID", map.get("ClientesID"));
			cvItems.put("TiposComprobantesID", map.get("TiposComprobantesID"));
			cvItems.put("PrecioOriginal", map.get("PrecioOriginal"));
			cvItems.put("Dto2", map.get("Dto2"));
			cvItems.put("Dto3", map.get("Dto3"));
			
			cvItems.put("ArticulosPromocionesID", map.get("ArticulosPromocionesID"));
			cvItems.put("PorcentajeLista", map.get("PorcentajeLista"));
			
			 cvItems.put("ImpuestosInternosPje", map.get("ImpuestosInternosPje"));
			 cvItems.put("ImpuestosInternosImp", map.get("ImpuestosInternosImp"));
			 cvItems.put("FletePje", map.get("FletePje"));
			 cvItems.put("FleteImp", map.get("FleteImp"));
			 cvItems.put("Costo", map.get("Costo"));
			 cvItems.put("PjeLD", map.get("PjeLD"));
			 cvItems.put("DescuentoAcciones", map.get("DescuentoAcciones"));
			 
			// insert returns -1 instead of throwing when the row cannot be written, so -1 is also
			// returned for that case.
			itemTemID = (int) db.insert("ItemsTemp", null , cvItems);
			
			
			Log.i("TEMP ITEM INSERTED", "OK");
			
			db.setTransactionSuccessful();
			Log.i("INSERT INTO TEMP ITEM", "END");
			
		} catch (Exception e){
			itemTemID = -1;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return itemTemID;		
	}
	
	/**
	 * Creates ItemsPromosTemp if needed and inserts one promotion line of a scratch item; returns
	 * false when an exception occurs.
	 */
	public boolean insertarItemPromoTemporal(HashMap<String, String> map){
		try {

			String sSql = "CREATE TABLE IF NOT EXISTS ItemsPromosTemp (" +
						"ItemsPromosTempID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
						"ItemsTempID INTEGER NOT NULL, " +
						"ArticulosID INTEGER, " +
						
						"ArticulosPromocionesID INTEGER, " +
						"ArticulosPromocionesItemsID INTEGER, " +
						"PosPromo INTEGER, " +
						
						"Cantidad DOUBLE, " +
						"Unidades DOUBLE, " +
						"Bultos DOUBLE, " +
						"DescuentoPje DOUBLE, " +
						"ImporteVenta DOUBLE, " + 
						"TotalItem DOUBLE" +
						")";
			db.execSQL(sSql);
			Log.i("TEMP TABLE CREATED", "OK");
			Log.i("LIST", map.toString());			
			Log.i("INSERT INTO TEMP ITEM", "BEGIN");
			
			db.beginTransaction();
			
			ContentValues cvItems = new ContentValues();

			cvItems.put("ItemsTempID", map.get("ItemsTempID"));
			cvItems.put("ArticulosID", map.get("ArticulosID"));
			cvItems.put("ArticulosPromocionesID", map.get("ArticulosPromocionesID"));
			cvItems.put("ArticulosPromocionesItemsID", map.get("ArticulosPromocionesItemsID"));
			cvItems.put("PosPromo", map.get("PosPromo"));
			cvItems.put("Bultos", map.get("Bultos"));
			cvItems.put("Unidades", map.get("Unidades"));
			cvItems.put("Cantidad", map.get("Cantidad"));
			cvItems.put("DescuentoPje", map.get("DescuentoPje"));
			cvItems.put("ImporteVenta", map.get("ImporteVenta"));
			cvItems.put("TotalItem", map.get("TotalItem"));

			
			db.insert("ItemsPromosTemp", null , cvItems);
			
			Log.i("TEMP ITEM PROMOS INSERTED", "OK");
			
			db.setTransactionSuccessful();
			Log.i("INSERT INTO TEMP ITEM PROMO", "END");
			
		} catch (Exception e){
			e.printStackTrace();
			return false;
		} finally{
			db.endTransaction();
		}
		return true;		
	}
	
	/**
	 * Deletes one scratch item and then its promotion lines, without a transaction. Returns false
	 * if either table is missing or a statement fails.
	 */
	public boolean eliminoItemDeTablaTemporal(int iItemTempID){
		boolean bExito = false;
		try{
			String sSql = "DELETE FROM ItemsTemp WHERE ItemsTempID = " + iItemTempID;
			Log.i("ELIMINADO ITEM", "ELIMINANDO");
			db.execSQL(sSql);
			
			String sSqlPromos = "DELETE FROM ItemsPromosTemp WHERE ItemsTempID = " + 
	                iItemTempID;
			db.execSQL(sSqlPromos);
			
			bExito = true;
			Log.i("OK!", "ELIMINANDO");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}
	
	// Moves the promotion lines of the client's scratch items below a deleted row up one row.
	public boolean subirItemsPromosTemporales(int iPosFila, String sClientesID){
		try{
			// For example, with promotion lines at PosPromo 1, 2, 3 and 4 and iPosFila 2, rows 3
			// and 4 become 2 and 3 while 1 and 2 stay. Only lines of items saved for sClientesID
			// are touched.
			db.execSQL("UPDATE ItemsPromosTemp SET PosPromo = PosPromo - 1 WHERE PosPromo > ? AND ItemsTempID IN " +
					"(SELECT ItemsTempID FROM ItemsTemp WHERE ClientesID = ?)", new Object[] { iPosFila, sClientesID });
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the scratch items saved for one client, or null when there are none or the table
	 * does not exist yet.
	 */
	public ArrayList<HashMap<String, String>> cargarItemsTemp(int iClientesID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT ItemsTempID, ArticulosID, ArticulosCod, ArticulosDesc, ValorIva, CAST(Precio as VARCHAR) as Precio, Bultos, " +
					"Unidades, Descuento, CAST(Total as VARCHAR) as Total, StockCondicional, Position, PrecioCambiado, " +
					"CAST(ListaDirecta as VARCHAR) as ListaDirecta, Oferta, TiposComprobantesID, CAST(PrecioOriginal as VARCHAR) as PrecioOriginal, " +
					"Dto2, Dto3, ArticulosPromocionesID, PorcentajeLista, ImpuestosInternosPje, " +
					"CAST(ImpuestosInternosImp as VARCHAR) as ImpuestosInternosImp, FletePje, CAST(FleteImp as VARCHAR) as FleteImp, " +
					"CAST(Costo as VARCHAR) as Costo, DescuentoAcciones FROM ItemsTemp" +
					" WHERE ClientesID = " + iClientesID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			try {
			// An empty result throws so the outer catch turns it into null; the inner finally
			// still closes the cursor first.
			if (c.getCount() == 0){
				throw new Exception ("No hay Pedidos Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ItemsTempID", c.getString(c.getColumnIndex("ItemsTempID")));
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("ArticulosCod", c.getString(c.getColumnIndex("ArticulosCod")));
				map.put("ArticulosDesc", c.getString(c.getColumnIndex("ArticulosDesc")));
				map.put("ValorIva", c.getString(c.getColumnIndex("ValorIva")));
				map.put("Precio", c.getString(c.getColumnIndex("Precio")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
				map.put("Total", c.getString(c.getColumnIndex("Total")));
				map.put("StockCondicional", c.getString(c.getColumnIndex("StockCondicional")) );
				map.put("Position", c.getString(c.getColumnIndex("Position")));
				map.put("PrecioCambiado", c.getString(c.getColumnIndex("PrecioCambiado")));
				map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
				map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
				map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
				map.put("PrecioOriginal", c.getString(c.getColumnIndex("PrecioOriginal")));
				map.put("Dto2", c.getString(c.getColumnIndex("Dto2")));
				map.put("Dto3", c.getString(c.getColumnIndex("Dto3")));
				map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
				map.put("PorcentajeLista", c.getString(c.getColumnIndex("PorcentajeLista")));
				map.put("ImpuestosInternosPje", c.getString(c.getColumnIndex("ImpuestosInternosPje")));
				map.put("ImpuestosInternosImp", c.getString(c.getColumnIndex("ImpuestosInternosImp")));
				map.put("FletePje", c.getString(c.getColumnIndex("FletePje")));
				map.put("FleteImp", c.getString(c.getColumnIndex("FleteImp")));
				map.put("Costo", c.getString(c.getColumnIndex("Costo")));
				map.put("DescuentoAcciones", c.getString(c.getColumnIndex("DescuentoAcciones")));
				lst.add(map);
			}
			} finally {
				c.close();
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	/**
	 * Returns the promotion lines of one scratch item, or null when there are none or reading
	 * fails.
	 */
	public ArrayList<HashMap<String, String>> cargarItemsPromosTemp(int iItemsTempID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT ArticulosID, ArticulosPromocionesID, ArticulosPromocionesItemsID, PosPromo, Bultos, Unidades, Cantidad, " +
					"DescuentoPje, CAST(ImporteVenta as VARCHAR) as ImporteVenta, CAST(TotalItem as VARCHAR) as TotalItem FROM ItemsPromosTemp" +
					" WHERE ItemsTempID = " + iItemsTempID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			if (c.getCount() == 0){
				throw new Exception ("No hay Promos Items temporales Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
				map.put("ArticulosPromocionesItemsID", c.getString(c.getColumnIndex("ArticulosPromocionesItemsID")));
				map.put("PosPromo", c.getString(c.getColumnIndex("PosPromo")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
				map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));
				map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));
				
				
				
				lst.add(map);
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	/**
	 * Returns the promotion lines of a saved order item from PedidosItemsPromociones, or null when
	 * there are none.
	 */
	public ArrayList<HashMap<String, String>> cargarItemsPromos(int iItemsID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT ArticulosID, Bultos, Unidades, Cantidad, DescuentoPje, CAST(ImporteVenta as VARCHAR) as ImporteVenta, " +
					"CAST(TotalItem as VARCHAR) as TotalItem FROM PedidosItemsPromociones" +
					" WHERE PedidosItemsID = " + iItemsID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			if (c.getCount() == 0){
				throw new Exception ("No hay Promos Items temporales Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
				map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));
				map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));
				
				lst.add(map);
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	/**
	 * Drops both scratch tables; they are recreated by the next insertarItemTemporal or
	 * insertarItemPromoTemporal. Dropping an AUTOINCREMENT table also removes its sqlite_sequence
	 * entry, so new ItemsTempIDs start again from 1.
	 */
	public boolean eliminarItemsTemporales(){
		boolean bExito = false;
		try{
			db.execSQL("DROP TABLE IF EXISTS ItemsTemp");
			db.execSQL("DROP TABLE IF EXISTS ItemsPromosTemp");
      
			bExito = true;

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}
	
	public boolean eliminarDatosAntiguos(String fechaAnterior){
		boolean bExito = false;
		try {
			
			// The date is passed as a bound argument instead of being concatenated into the SQL
			String sql = "DELETE FROM RecibosHist WHERE substr(Fecha,7,4)||substr(Fecha,3,4)||substr(Fecha,1,2)||substr(Fecha,11) <= ?"; 
			// Each RecibosHist row deleted fires trg_EliminoRecibosHist, which removes that
			// receipt's rows from the item, payment, retention, discount and agreement history
			// tables.
			Log.i("QUERY", sql);

			// Fecha is stored as dd-MM-yyyy HH:mm:ss and rearranged to yyyy-MM-dd HH:mm:ss, the
			// format of the argument, so the text comparison is chronological. A row stamped
			// 23:59:30 on the cutoff day compares greater than "23:59:00" and is kept.
			db.execSQL(sql, new Object[]{ fechaAnterior + " 23:59:00" });
			bExito = true;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}

	/**
	 * Returns the payment types as TiposPagos objects in table order, or null when reading or
	 * parsing fails.
	 */
	public ArrayList<TiposPagos> obtenerTiposPagos(){
		ArrayList<TiposPagos> tiposPagos ; 
		
		try {
			
			tiposPagos = new ArrayList<TiposPagos>();
			
			String sSql = "SELECT * FROM TiposPagos";
			Cursor c = db.rawQuery(sSql, null);

			Log.i("RAW QUERY", "OK");

			try {
			while(c.moveToNext()){
				tiposPagos.add(new TiposPagos(Integer.parseInt(c.getString
						(c.getColumnIndex("TiposPagosID"))), c.getString
						(c.getColumnIndex("Descripcion"))));
			}
			} finally {
				c.close();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Error", e.getMessage());
			tiposPagos = null;
		}
		return tiposPagos;
	}


	/**
	 * Returns the retention types as RetencionesTipo objects, or null on any exception, including
	 * a non-numeric ID.
	 */
	public ArrayList<RetencionesTipo> obtenerTiposRetenciones() {
		
		try {
			ArrayList<RetencionesTipo> tipos = new ArrayList<RetencionesTipo>();
			final String sSql = "SELECT * FROM RetencionesTipo";
			Cursor c;
			
			c = db.rawQuery(sSql, null);
			Log.i("RAW QUERY", "OK");
			
			while (c.moveToNext()) {
				RetencionesTipo roAux;
				roAux = new RetencionesTipo(Integer.parseInt(c.getString(c.getColumnIndex("RetencionesTipoID"))), c.getString(c.getColumnIndex("DescripcionRetencion")));
				tipos.add(roAux);			
			}
			return tipos;
		} catch (Exception ex) {		
			ex.printStackTrace();
			Log.i("Error", ex.getMessage());
			return null;
		}
	}
	
/**
 * Returns the banks ordered by name as Bancos objects, or null on any exception.
 */
public ArrayList<Bancos> obtenerBancos() {
		
		try {
			ArrayList<Bancos> bancos = new ArrayList<Bancos>();
			final String sSql = "SELECT * FROM Bancos ORDER BY NombreDelBanco";
			Cursor c;
			c = db.rawQuery(sSql, null);
			Log.i("RAW QUERY", "OK");
			
			while (c.moveToNext()) {
				Bancos roAux;
				roAux = new Bancos(Integer.parseInt(c.getString(c.getColumnIndex("BancosID"))), c.getString(c.getColumnIndex("NombreDelBanco")));
				bancos.add(roAux);
			}
			
			return bancos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("ERROR", ex.getMessage());
			return null;
		}
	}

/**
 * Returns every product line ordered by description as maps, or null on any exception.
 */
public ArrayList<HashMap<String, String>> obtenerLineas() {
	
	try {
		ArrayList<HashMap<String, String>> lineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> lineaAux;
		final String sSql = "SELECT * FROM Lineas ORDER BY LineasDescripcion";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");
		
		while (c.moveToNext()) {
			lineaAux = new HashMap<String, String>();
			lineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			lineaAux.put("LineasDescripcion", c.getString(c.getColumnIndex("LineasDescripcion")));
			lineas.add(lineaAux);
		}		
		c.close();
		return lineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * Returns the sublineas of one line ordered by description; an unknown line gives an empty list.
 */
public ArrayList<HashMap<String, String>> obtenerSublineas(int iLineasID) {
	
	try {
		ArrayList<HashMap<String, String>> sublineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> sublineaAux;
		final String sSql = "SELECT * FROM Sublineas WHERE LineasID = " + iLineasID + 
				" ORDER BY SublineaDescrip";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");

		while (c.moveToNext()) {
			sublineaAux = new HashMap<String, String>();
			sublineaAux.put("SublineasID", c.getString(c.getColumnIndex("SublineasID")));
			sublineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			sublineaAux.put("SublineaDescrip", c.getString(c.getColumnIndex("SublineaDescrip")));
			sublineas.add(sublineaAux);
		}
		
		return sublineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * Returns every sublinea ordered by description as maps, or null on any exception.
 */
public ArrayList<HashMap<String, String>> obtenerSublineas() {

	try {
		ArrayList<HashMap<String, String>> sublineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> sublineaAux;
		final String sSql = "SELECT * FROM Sublineas ORDER BY SublineaDescrip";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");
		
		while (c.moveToNext()) {
			sublineaAux = new HashMap<String, String>();
			sublineaAux.put("SublineasID", c.getString(c.getColumnIndex("SublineasID")));
			sublineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			sublineaAux.put("SublineaDescrip", c.getString(c.getColumnIndex("SublineaDescrip")));
			sublineas.add(sublineaAux);
		}
		
		return sublineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * Saves a new receipt with its invoice lines, payments, retentions, discounts and agreements in
 * one transaction. Returns true on commit, or false with nothing saved when any step throws, for
 * example a missing key or non-numeric amount.
 */
public boolean GuardarPagos(HashMap<String, String> recibosEnca, ArrayList<HashMap<String, String>> recibosPagos, ArrayList<HashMap<String, String>> recibosPagosRet, ArrayList<HashMap<String, String>> recibosItems, ArrayList<HashMap<String, String>> recibosDescuentos, ArrayList<HashMap<String, String>> recibosConvenios, int iVendedoresID) {

	long iRecibosID;
	int iFacturasID;
	int iClientesID;
	int iPagosACuentaID;
	double dTotalFact;
	double dImporte;
	double dSaldo;
	String sFechaFact;
	String sNroCpteCompleto;
	
	try {
		db.beginTransaction();
		Log.i("GUARDAR PAGOS","BEGIN");

		//CABECERA
		ContentValues cvPagosEnca = new ContentValues();
		
		iClientesID = (Integer.parseInt(recibosEnca.get("ClientesID")));
		cvPagosEnca.put("ClientesID", recibosEnca.get("ClientesID"));
		cvPagosEnca.put("Fecha", recibosEnca.get("Fecha"));
		// Amounts are parsed and rewritten with two decimals using Locale.US, so the separator is
		// always a point; "1234.5" is stored as 1234.50.
		cvPagosEnca.put("TotalInformado", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalInformado"))));
		cvPagosEnca.put("TotalAbonado", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalAbonado"))));
		cvPagosEnca.put("TotalACuenta", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalACuenta"))));
		cvPagosEnca.put("TotalRetenciones", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalRetenciones"))));
		cvPagosEnca.put("NroCpte", recibosEnca.get("NroCpte"));
		cvPagosEnca.put("TotalDescuentos", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalDescuentos"))));
		cvPagosEnca.put("TotalConvenios", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalConvenios"))));
		cvPagosEnca.put("Observaciones", recibosEnca.get("Observaciones"));
		cvPagosEnca.put("VendedoresID", iVendedoresID);
		cvPagosEnca.put("Exportado", 0);
		// The new RecibosID links every detail row written below. The header starts with Exportado
		// 0, the value the export readers select.
		iRecibosID = db.insert("Recibos", null, cvPagosEnca);
		Log.i("ENCABEZADO", "OK");
		
		//ITEMS (FACTURAS)
		for (HashMap<String, String> item : recibosItems) {
			
			iFacturasID = Integer.parseInt(item.get("facturasID"));
			iPagosACuentaID = Integer.parseInt(item.get("pagosACuentaID"));
			
			dTotalFact = Double.parseDouble(item.get("facturaTotal"));
			dImporte = Double.parseDouble(item.get("facturaAbona"));
			dSaldo = Double.parseDouble(item.get("facturaSaldo"));
			sFechaFact = item.get("fechaFactura");
			// The invoice number is looked up in DeudoresVariosFacturas; it is "" unless exactly
			// one invoice matches.
			sNroCpteCompleto = obtenerNroCpteFactura(iFacturasID);
			
			ContentValues cvItems = new ContentValues();
			cvItems.put("RecibosID", iRecibosID);
			cvItems.put("FacturasClientesID", iFacturasID);
			cvItems.put("PagosACuentaID", iPagosACuentaID);
			cvItems.put("TotalAbonado", String.format(Locale.US, "%.2f", dImporte));
			// SaldoCpbte is the balance before this payment and NuevoSaldo the balance after. With
			// facturaSaldo 300 and facturaAbona 200 the row holds TotalAbonado 200.00, SaldoCpbte
			// 500.00 and NuevoSaldo 300.00.
			cvItems.put("SaldoCpbte", String.format(Locale.US, "%.2f", dSaldo + dImporte));
			cvItems.put("NuevoSaldo", String.format(Locale.US, "%.2f", dSaldo));
			cvItems.put("TotalComprobante", String.format(Locale.US, "%.2f", dTotalFact));
			cvItems.put("NroCpbteCompleto", sNroCpteCompleto);
			cvItems.put("ClientesID", iClientesID);
			cvItems.put("FechaFactura", sFechaFact);
			db.insert("RecibosItems", null, cvItems);
		}
		Log.i("ITEMS", "OK");
		
		//PAGOS
		for (HashMap<String, String> pago : recibosPagos) {

			//FECHAS CON SOLO LA MASCARA SE GUARDAN VACIAS, BANCO -1 = SIN BANCO
			ContentValues cvPagos = new ContentValues();
			cvPagos.put("RecibosID", iRecibosID);
			cvPagos.put("TiposPagosID", pago.get("TiposPagosID"));
			cvPagos.put("Importe", pago.get("Importe"));
			cvPagos.put("NroCpte", pago.get("NroCpte"));
			// A date made only of mask characters, such as __/__/____, is empty once / and _ are
			// removed, so an empty string is stored instead of the mask.
			cvPagos.put("FechaEmis", pago.get("FechaEmis").replace("/", "").replace("_", "").matches("") ? "" : pago.get("FechaEmis"));
			cvPagos.put("FechaAcred", pago.get("FechaAcred").replace("/", "").replace("_", "").matches("") ? "" : pago.get("FechaAcred"));
			// BancosID -1 means no bank and is stored as "".
			cvPagos.put("BancosID", pago.get("BancosID").matches("-1") ? "" : pago.get("BancosID"));
			cvPagos.put("Observaciones", pago.get("Observa"));
			db.insert("RecibosPagos", null, cvPagos);
		}
		Log.i("PAGOS", "OK");
		
		//RETENCIONES
		for (HashMap<String, String> ret : recibosPagosRet) {
			ContentValues cvRet = new ContentValues();
			cvRet.put("RecibosID", iRecibosID);
			cvRet.put("FechaRet", ret.get("FechaRet"));
			cvRet.put("NroRet", ret.get("NroRet"));
			cvRet.put("RetencionesTipoID", ret.get("RetencionesTipoID"));
			cvRet.put("ImporteRet", String.format(Locale.US, "%.2f", Double.parseDouble(ret.get("Importe"))));
			cvRet.put("ConceptoRet", ret.get("ConceptoRet"));
			db.insert("RecibosRetenciones", null, cvRet);
		}	
		Log.i("RETENCIONES", "OK");
		
		//DESCUENTOS
		for (HashMap<String, String> desc : recibosDescuentos) {
			ContentValues cvDesc = new ContentValues();
			cvDesc.put("RecibosID", iRecibosID);
			cvDesc.put("DescuentoPje", String.format(Locale.US, "%.2f", Double.parseDouble(desc.get("descuentoPje"))));
			cvDesc.put("DescuentoImp", String.format(Locale.US, "%.2f", Double.parseDouble(desc.get("descuentoImp"))));
			cvDesc.put("Observaciones", desc.get("observaciones"));
			db.insert("RecibosDescuentos", null, cvDesc);
		}
		Log.i("DESCUENTOS", "OK");
		
		//CONVENIOS
		for (HashMap<String, String> conv : recibosConvenios) {
			ContentValues cvConv = new ContentValues();
			cvConv.put("RecibosID", iRecibosID);
			cvConv.put("Importe", String.format(Locale.US, "%.2f", Double.parseDouble(conv.get("importeConv"))));
			cvConv.put("Observaciones", conv.get("observaciones"));
			db.insert("RecibosConvenios", null, cvConv);
		}
		Log.i("CONVENIOS", "OK");
		
		// The header and every detail row commit together; the finally block ends the transaction
		// on both paths.
		db.setTransactionSuccessful();
		Log.i("GUARDAR PAGOS","END");
		
		return true;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR: ", ex.getMessage());
		return false;
	} finally {
		Log.i("FINALLY", "OK");
		db.endTransaction();
	}
}

/**
 * Returns the NroComprobante of one invoice from DeudoresVariosFacturas, or "" when there is not
 * exactly one match or reading fails.
 */
private String obtenerNroCpteFactura(int iFacturasClientesID) {

	String select;
	String strNroCpte = "";
	Cursor c;
	
	select = "SELECT NroComprobante FROM DeudoresVariosFacturas WHERE FacturasClientesID = " + iFacturasClientesID; 
	c = db.rawQuery(select, null);
	Log.i("RAW QUERY", "OK");
	
	try {
		if (c.getCount() == 1) {
			c.moveToFirst();
			strNroCpte = c.getString(c.getColumnIndex("NroComprobante"));
		}		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR!:", ex.getMessage());
	} finally {
		c.close();
	}
	return strNroCpte;
}

// The casts make the totals come back as text for the string maps (Recibos and RecibosHist).
private static final String COLUMNAS_RECIBOS = "RecibosID, ClientesID, Fecha, " +
		"CAST(TotalInformado as VARCHAR) as TotalInformado, " +
		"CAST(TotalAbonado as VARCHAR) as TotalAbonado, " +
		"CAST(TotalACuenta as VARCHAR) as TotalACuenta, " +
		"CAST(TotalRetenciones as VARCHAR) as TotalRetenciones, " +
		"NroCpte, " +
		"CAST(TotalDescuentos as VARCHAR) as TotalDescuentos, " +
		"CAST(TotalConvenios as VARCHAR) as TotalConvenios, " +
		"Observaciones, VendedoresID ";

/**
 * Returns receipts with the given Exportado value, newest Fecha text first, each with the client's
 * RazonSocial. Returns an empty list, not null, when there are none.
 */
public ArrayList<HashMap<String, String>> obtenerRecibos(int iExportado) {
	
	ArrayList<HashMap<String, String>> recibos = new ArrayList<HashMap<String, String>>();
	
	try {
		
		Log.i("OBTENER RECIBOS", "START");
		
		String sql = "SELECT " + COLUMNAS_RECIBOS +
				"FROM Recibos " +
				"WHERE Exportado = " + iExportado + " " +
				"ORDER BY Fecha DESC";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");
		
		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
			throw new Exception("No hay Recibos Cargados");
			
		} else {
			while (c.moveToNext()) {
		
				Log.i("CLIENTES ID ", c.getString(c.getColumnIndex("ClientesID")));
			
				//OBTENGO EL NOMBRE DEL CLIENTE
				String sSql = "SELECT RazonSocial FROM Clientes " +
					"WHERE ClientesID = " + c.getString(c.getColumnIndex("ClientesID"));
				
				// One extra query per receipt fetches the client name; "" when the client is not
				// found.
				Cursor cQ = db.rawQuery(sSql, null);
				String sCliente = "";
				
				if (cQ.getCount() == 1) {
					cQ.moveToFirst();
					sCliente = cQ.getString(cQ.getColumnIndex("RazonSocial"));
				}
				cQ.close();
				
				Log.i("CLIENTE", sCliente);
				HashMap<String, String> oRecibos = new HashMap<String, String>(); 
				
				oRecibos.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecibos.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
				oRecibos.put("Cliente", sCliente);
				oRecibos.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
				oRecibos.put("TotalInformado", c.getString(c.getColumnIndex("TotalInformado")));
				oRecibos.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")));
				oRecibos.put("TotalACuenta", c.getString(c.getColumnIndex("TotalACuenta")));
				oRecibos.put("TotalRetenciones", c.getString(c.getColumnIndex("TotalRetenciones")));
				oRecibos.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")));
				oRecibos.put("TotalDescuentos", c.getString(c.getColumnIndex("TotalDescuentos")));
				oRecibos.put("TotalConvenios", c.getString(c.getColumnIndex("TotalConvenios")));
				oRecibos.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));
				oRecibos.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
				recibos.add(oRecibos);
			}
			Log.i("OBTENER RECIBOS", "END");
			return recibos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
	}
	return recibos;
}

/**
 * Returns the invoice lines of every unexported receipt, or null when there are none or reading
 * fails.
 */
public ArrayList<HashMap<String, String>> obtenerRecibosItems() {

	ArrayList<HashMap<String, String>> recItems = null;
	
	try {

		Log.i("OBTENER RECIBOS ITEMS", "START");
		recItems = new ArrayList<HashMap<String, String>>();

		String sql = "SELECT RecibosItemsID, RecibosID, FacturasClientesID, " +
				"PagosACuentaID, CAST(TotalAbonado as VARCHAR) as TotalAbonado, " +
				"CAST(SaldoCpbte as VARCHAR) as SaldoCpbte, " +
				"CAST(NuevoSaldo as VARCHAR) as NuevoSaldo, " +
				"CAST(TotalComprobante as VARCHAR) as TotalComprobante, " +
				"NroCpbteCompleto, ClientesID, FechaFactura FROM RecibosItems " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
			c.close();
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecItems = new HashMap<String, String>();

				oRecItems.put("RecibosItemsID", c.getString(c.getColumnIndex("RecibosItemsID")));
				oRecItems.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecItems.put("FacturasClientesID", c.getString(c.getColumnIndex("FacturasClientesID")));
				oRecItems.put("PagosACuentaID", c.getString(c.getColumnIndex("PagosACuentaID")));
				oRecItems.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")));
				oRecItems.put("SaldoCpbte", c.getString(c.getColumnIndex("SaldoCpbte")));
				oRecItems.put("NuevoSaldo", c.getString(c.getColumnIndex("NuevoSaldo")));
				oRecItems.put("TotalComprobante", c.getString(c.getColumnIndex("TotalComprobante")));
				oRecItems.put("NroCpbteCompleto", c.getString(c.getColumnIndex("NroCpbteCompleto")));
				oRecItems.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
				oRecItems.put("FechaFactura", c.getString(c.getColumnIndex("FechaFactura")));
				recItems.add(oRecItems);
			}
			c.close();
			Log.i("OBTENER RECIBOS ITEMS", "END");
			return recItems;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recItems = null;
	}
	return recItems;
}

/**
 * Returns the payment rows of every unexported receipt, or null when there are none.
 */
public ArrayList<HashMap<String, String>> obtenerRecibosPagos() {

	ArrayList<HashMap<String, String>> recPagos = null;

	try {
		Log.i("OBTENER RECIBOS PAGOS", "START");
		recPagos = new ArrayList<HashMap<String, String>>();

		String sql = "SELECT RecibosPagosID, RecibosID, " +
				"CAST(Importe as VARCHAR) as Importe, TiposPagosID, NroCpte, " +
				"FechaEmis, FechaAcred, BancosID, Observaciones FROM RecibosPagos " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS PAGOS!");
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecPagos = new HashMap<String, String>();

				oRecPagos.put("RecibosPagosID", c.getString(c.getColumnIndex("RecibosPagosID")));
				oRecPagos.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecPagos.put("Importe", c.getString(c.getColumnIndex("Importe")));
				oRecPagos.put("TiposPagosID", c.getString(c.getColumnIndex("TiposPagosID")));
				oRecPagos.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")));
				oRecPagos.put("FechaEmis", c.getString(c.getColumnIndex("FechaEmis")));
				oRecPagos.put("FechaAcred", c.getString(c.getColumnIndex("FechaAcred")));
				oRecPagos.put("BancosID", c.getString(c.getColumnIndex("BancosID")));
				oRecPagos.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));

				recPagos.add(oRecPagos);
			}
			Log.i("OBTENER RECIBOS PAGOS", "END");
			return recPagos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recPagos = null;
	}
	return recPagos;
}

/**
 * Returns just amount and payment type of every unexported receipt's payments, ordered by
 * TiposPagosID so equal types are adjacent; null when there are none.
 */
public ArrayList<HashMap<String, String>> obtenerPagosRecibos() {
	
	ArrayList<HashMap<String, String>> recPagos = null;
	
	try {
		Log.i("OBTENER RECIBOS PAGOS", "START");
		recPagos = new ArrayList<HashMap<String, String>>();
		
		String sql = "SELECT CAST(Importe as VARCHAR) as Importe, TiposPagosID " +
				"FROM RecibosPagos " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0) " +
				"ORDER BY TiposPagosID";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS PAGOS!");
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecPagos = new HashMap<String, String>();

				oRecPagos.put("Importe", c.getString(c.getColumnIndex("Importe")));
				oRecPagos.put("TiposPagosID", c.getString(c.getColumnIndex("TiposPagosID")));
				recPagos.add(oRecPagos);
			}
			Log.i("OBTENER RECIBOS PAGOS", "END");
			return recPagos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recPagos = null;
	}
	return recPagos;
}


	/**
	 * Returns the retention rows of every unexported receipt, or null when there are none or
	 * reading fails.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosRet()
	{	
		 try{
			 
			Log.i("OBTENER RECIBOS RETENCIONES","START");
			ArrayList<HashMap<String,String>> recRet = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT RecibosRetencionesID, RecibosID, FechaRet, NroRet, RetencionesTipoID, " +
						 "CAST(ImporteRet as VARCHAR) as ImporteRet, ConceptoRet FROM RecibosRetenciones " +
						 "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS RETENCIONES!");
				c.close();
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosRetencionesID", c.getString(c.getColumnIndex("RecibosRetencionesID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("FechaRet", c.getString(c.getColumnIndex("FechaRet")) );
				map.put("NroRet", c.getString(c.getColumnIndex("NroRet")) );
				map.put("RetencionesTipoID", c.getString(c.getColumnIndex("RetencionesTipoID")) );
				map.put("ImporteRet", c.getString(c.getColumnIndex("ImporteRet")) );
				map.put("ConceptoRet", c.getString(c.getColumnIndex("ConceptoRet")) );
				recRet.add(map);
			}
			c.close();
			
			Log.i("OBTENER RECIBOS RETENCIONES","END"); 
			return recRet;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Returns the discount rows of every unexported receipt, or null when there are none.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosDesc()
	{	
		try{
			Log.i("OBTENER RECIBOS DESCUENTOS","START");
			ArrayList<HashMap<String,String>> recDesc = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT RecibosDescuentosID, RecibosID, CAST(DescuentoPje as VARCHAR) as DescuentoPje, " +
						  "CAST(DescuentoImp as VARCHAR) as DescuentoImp, Observaciones FROM RecibosDescuentos " +
						  "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS DESCUENTOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosDescuentosID", c.getString(c.getColumnIndex("RecibosDescuentosID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")) );
				map.put("DescuentoImp", c.getString(c.getColumnIndex("DescuentoImp")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				recDesc.add(map);
			}
			
			Log.i("OBTENER RECIBOS DESCUENTOS","END"); 
			return recDesc;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Returns the agreement rows of every unexported receipt, or null when there are none.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosConv()
	{	
		
		try{
			Log.i("OBTENER RECIBOS CONVENIOS","START");
			ArrayList<HashMap<String,String>> recConv = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT RecibosConveniosID, RecibosID, CAST(Importe as VARCHAR) as Importe, Observaciones FROM RecibosConvenios " +
						  "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS CONVENIOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosConveniosID", c.getString(c.getColumnIndex("RecibosConveniosID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("Importe", c.getString(c.getColumnIndex("Importe")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				
				recConv.add(map);
			}
			
			Log.i("OBTENER RECIBOS CONVENIOS","END"); 
			return recConv;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Returns history receipts with the given Exportado value and their client names. On any
	 * exception, including none found, it returns the list gathered so far.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosHist(int iExportado)
	{	
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try{
			Log.i("OBTENER RECIBOS","START");
						
			String sql = "SELECT " + COLUMNAS_RECIBOS + "FROM RecibosHist WHERE Exportado = " + iExportado + " ORDER BY Fecha DESC";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				Log.i("CLIENTES ID ", c.getString(c.getColumnIndex("ClientesID")));
				
				String sSql = "SELECT RazonSocial FROM Clientes WHERE ClientesID = " + c.getString(c.getColumnIndex("ClientesID"));
				Cursor cQ = this.db.rawQuery(sSql, null);
				String sCliente = "";
				if (cQ.getCount() == 1){
					cQ.moveToFirst();
					sCliente = cQ.getString(cQ.getColumnIndex("RazonSocial"));
				}
				Log.i("CLIENTE", sCliente);
				  
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")) );
				map.put("Cliente", sCliente );
				map.put("Fecha", c.getString(c.getColumnIndex("Fecha")) );
				map.put("TotalInformado", c.getString(c.getColumnIndex("TotalInformado")) );
				map.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")) );
				map.put("TotalACuenta", c.getString(c.getColumnIndex("TotalACuenta")) );
				map.put("TotalRetenciones", c.getString(c.getColumnIndex("TotalRetenciones")) );
				map.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")) );
				map.put("TotalDescuentos", c.getString(c.getColumnIndex("TotalDescuentos")) );
				map.put("TotalConvenios", c.getString(c.getColumnIndex("TotalConvenios")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")) );
				list.add(map);
			}
			
			Log.i("OBTENER RECIBOS HIST","END"); 
			return list;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return list;
		 }
	}
	
	/**
	 * Flags every unexported live receipt as exported; the readers above then no longer see them.
	 */
	public boolean marcarRecibosComoExportados()
	{
		try{
			String sSql = "UPDATE Recibos " +
						  "SET Exportado = 1 " +
						  "WHERE Exportado = 0";	
			this.db.execSQL(sSql);	
			Log.i("QUERY = ", "OK");
			return true;
		}
		catch (Exception e){
			e.printStackTrace();
			Log.i("ERROR: ", e.getMessage());
			return false;				    
		}
	}
	
	/**
	 * Sets Exportado to iExp on one receipt in RecibosHist or, without bHist, in Recibos. A
	 * missing RecibosID still returns true.
	 */
	public boolean marcarReciboComoExportado(int iExp, boolean bHist, int iRecibosID)
	{
		try{
			
			String sSql = "";
			if (bHist == true){
				sSql = "UPDATE RecibosHist " +
					   "SET Exportado = " + iExp + " " +
					   "WHERE RecibosID = " + iRecibosID;
			}
			else{
				sSql = "UPDATE Recibos " +
					   "SET Exportado = " + iExp + " " +
					   "WHERE RecibosID = " + iRecibosID;
			}
			this.db.execSQL(sSql);	
			Log.i("QUERY = ", "OK");
			return true;			    
		}
		catch (Exception e){
			e.printStackTrace();
			Log.i("ERROR: ", e.getMessage());
			return false;	
		}
	}
	
	/**
	 * Empties Recibos or RecibosHist. The delete trigger fires per row: live receipts move into
	 * the Hist tables, and history receipts take their Hist detail rows with them.
	 */
	public boolean eliminarRecibos(boolean bHist)
	{	
		try{
			String delete;
			
			if (bHist == true)
				delete = "DELETE FROM RecibosHist";
			else
				delete = "DELETE FROM Recibos";	
			
			this.db.execSQL(delete);
			return true;
		}
		catch (SQLiteException e){
			Log.e("ERROR", e.getMessage());
			return false;
		}	
		 
	}
	
	/**
	 * Deletes one receipt from RecibosHist or Recibos. For an exported history receipt it first
	 * copies the receipt and its detail rows from the Hist tables back into the live tables. The
	 * INSERT ... SELECT * statements need each Hist table to have the same columns, in the same
	 * order, as its live table; RecibosItemsHist keeps PagosACuentaID last, so its copy names the
	 * columns.
	 */
	public boolean eliminarRecibo(int iRecibosID, boolean bHist, boolean bExportado)
	{
		try{
			String delete;
			
			Log.i("HIST, EXPORTADO", bHist + ", " + bExportado);
			
			if (bHist == true){
				
				delete = "DELETE FROM RecibosHist WHERE RecibosID = " + iRecibosID;
				Log.i("DELETE = ", delete);
				
				// The copies run before the delete below, because the delete fires
				// trg_EliminoRecibosHist and that removes the Hist detail rows these statements
				// read.
				if (bExportado == true){
					String sSQL = "INSERT INTO RecibosPagos " +
							   	  "SELECT * FROM RecibosPagosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					// The target columns are named because RecibosItemsHist keeps PagosACuentaID
					// last, while RecibosItems has it fourth.
					sSQL = "INSERT INTO RecibosItems (RecibosItemsID, RecibosID, FacturasClientesID, TotalAbonado, SaldoCpbte, NuevoSaldo, TotalComprobante, NroCpbteCompleto, ClientesID, FechaFactura, PagosACuentaID) " +
						   "SELECT * FROM RecibosItemsHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosConvenios " +
						   "SELECT * FROM RecibosConveniosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosDescuentos " +
						   "SELECT * FROM RecibosDescuentosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosRetenciones " +
						   "SELECT * FROM RecibosRetencionesHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosPagosACuenta " +
							"SELECT * FROM RecibosPagosACuentaHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					// The header goes back last, with the Exportado value it had in RecibosHist.
					// No transaction wraps these copies, so a failure leaves the earlier ones in
					// place and returns false.
					sSQL = "INSERT INTO Recibos " +
						   "SELECT * FROM RecibosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					Log.i("SSQL","OK!");					
				}	 				
			}
			else{
				delete = "DELETE FROM Recibos WHERE RecibosID = " + iRecibosID;
			}		
			
			// For a live receipt, this delete fires trg_EliminoRecibos and moves it into the Hist
			// tables.
			this.db.execSQL(delete);
			return true;
		}
		catch (SQLiteException e){
			Log.e("ERROR", e.getMessage());
			return false;
		}	
			 
	}
	
	/**
	 * Sums what unexported receipts already paid toward one invoice, or toward one on-account
	 * payment when iFacturasClientesID is 0 or less. Items of "200.00" and "50.50" give 250.5.
	 */
	public double obtenerPagosRealizados(int iFacturasClientesID, int iPagosACuentaID)
	{
		try{
			
			double dImporte = 0;
			String select = "SELECT CAST(SUM(TotalAbonado) as VARCHAR) as Abonado FROM RecibosItems WHERE ";
			
			if (iFacturasClientesID > 0)
				select += "FacturasClientesID = " + iFacturasClientesID;
			else
				select += "PagosACuentaID = " + iPagosACuentaID;
			
			select += " AND RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";	
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			// An aggregate query always returns one row. With no matching items SUM yields NULL,
			// and reading it throws inside the inner try, which leaves dImporte at 0.
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("Abonado")));
					if (c.getString(c.getColumnIndex("Abonado")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("Abonado")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			c.close();
			Log.i("IMPORTE ABONADO", ""+dImporte);	
			return dImporte;	
		}
	
		catch (Exception e){
			Log.i("ERROR: ", e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Replaces the sublineas. The DELETE commits before the transaction, and a row that fails is
	 * skipped by the per-row catch.
	 */
	public boolean insertarSublineas(ArrayList<HashMap<String, String>> lstSublineas)
	{		
		String createTable = "";
		try {

			// VERIFICO SI EXISTE LA TABLA. SI NO EXISTE LA CREO, BORRO SU CONTENIDO E INTENTO CARGARLOS			
			
			createTable = "CREATE  TABLE  IF NOT EXISTS Sublineas (" +
	    		 		"SublineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
	    		 		"LineasID INTEGER NOT NULL , " +
	    		 		"SublineaDescrip VARCHAR NOT NULL)";
			this.db.execSQL(createTable);
			Log.i("CREATE TABLE SUBLINEAS", "OK");
			
			String select = "DELETE FROM Sublineas";			
			this.db.execSQL(select);
			
			this.db.beginTransaction();
			
			String sql = "INSERT into Sublineas " +
					 "(SublineasID, LineasID, SublineaDescrip)" +
					 " VALUES (?, ?, ?)";

			SQLiteStatement stmt = this.db.compileStatement(sql);

			for(HashMap<String, String> map : lstSublineas)
			{			
				String SublineasID = map.get("SublineasID");
				String LineasID = map.get("LineasID");
				String SublineaDescrip = map.get("SublineaDescrip");
				
				stmt.bindString(1, SublineasID);
				stmt.bindString(2, LineasID);
				stmt.bindString(3, SublineaDescrip);

				try{
					stmt.execute();
					stmt.clearBindings();
				}
				catch(Exception ex){
					stmt.clearBindings();
					ex.printStackTrace();
				}
			}

			this.db.setTransactionSuccessful();
			return true;

		} 
		catch (Exception e) {
			Log.e("ERROR", e.toString());
			return false;
		}
		finally {
			this.db.endTransaction();
			Log.i("Transaction","END");
		}
	}
	
	/**
	 * Replaces the product lines with the same DELETE-then-insert sequence as insertarSublineas.
	 */
	public boolean insertarLineas(ArrayList<HashMap<String, String>> lstLineas)
	{		
		String createTable = "";
		try {

			// VERIFICO SI EXISTE LA TABLA. SI NO EXISTE LA CREO, BORRO SU CONTENIDO E INTENTO CARGARLOS			
			
			createTable = "CREATE  TABLE  IF NOT EXISTS Lineas (" +
	    		 		"LineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
	    		 		"LineasDescripcion VARCHAR NOT NULL)";
			this.db.execSQL(createTable);
			Log.i("CREATE TABLE LINEAS", "OK");
			
			String select = "DELETE FROM Lineas";			
			this.db.execSQL(select);
			
			this.db.beginTransaction();
			
			String sql = "INSERT into Lineas " +
					 "(LineasID, LineasDescripcion)" +
					 " VALUES (?, ?)";

			SQLiteStatement stmt = this.db.compileStatement(sql);

			for(HashMap<String, String> map : lstLineas)
			{			
				String LineasID = map.get("LineasID");
				String LineasDescripcion = map.get("LineasDescripcion");
				
				stmt.bindString(1, LineasID);
				stmt.bindString(2, LineasDescripcion);

				try{
					stmt.execute();
					stmt.clearBindings();
				}
				catch(Exception ex){
					stmt.clearBindings();
					ex.printStackTrace();
				}
			}

			this.db.setTransactionSuccessful();
			return true;

		} 
		catch (Exception e) {
			Log.e("ERROR", e.toString());
			return false;
		}
		finally {
			this.db.endTransaction();
			Log.i("Transaction","END");
		}
	}
	
	/**
	 * Sums TotalAbonado over unexported receipts. With none, SUM is NULL, the read throws inside
	 * the inner try, and 0 is returned.
	 */
	public double ObtenerTotalCobranza(){

		try{
			
			double dImporte = 0;
			String select = "SELECT SUM(TotalAbonado) as Abonado " +
					 		"FROM Recibos " +
					 		"WHERE Exportado = 0";
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("Abonado")));
					if (c.getString(c.getColumnIndex("Abonado")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("Abonado")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			return dImporte;	
		}
	
		catch (Exception e){
			return 0;
		}
	}
	
	/**
	 * Returns the PjeL of one article, or 0 when there is no row, more than one row, or reading
	 * fails.
	 */
	public double obtenerPjeListaDirecta(int ArticulosID){

		try{
			
			double dImporte = 0;
			String select = "SELECT PjeL " +
					 		"FROM ArticulosListaDirecta " +
					 		"WHERE ArticulosID = " + ArticulosID;
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("PjeL")));
					if (c.getString(c.getColumnIndex("PjeL")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("PjeL")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			return dImporte;	
		}
	
		catch (Exception e){
			return 0;
		}
	}
	
	/**
	 * Drops the client, article, promotion and open-invoice tables in that order. An exception is
	 * swallowed silently, and the drops after the failing one are skipped.
	 */
	public void EliminarTablas(){
		
		try{
			String delete = "DROP TABLE IF EXISTS Clientes";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromocionesItems";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromocionesRelacionados";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromociones";
			this.db.execSQL(delete);
			
			this.db.execSQL("DROP TABLE IF EXISTS Articulos");
			this.db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturasItems");
			this.db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturas");
			
		}
		catch (Exception e)
		{
			
		}	
	}
	
	/**
	 * SQLiteOpenHelper for the app database. onCreate builds the full schema of a new file, and
	 * onUpgrade moves an older file forward. The helper runs both inside a transaction and stores
	 * the new version only when they return normally.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		
		public DatabaseHelper(Context context, String nameDB, SQLiteDatabase.CursorFactory cursorFactory, int version, Activity activity) {
			super(context, nameDB, cursorFactory, version);		
		}

        /**
         * Creates every table, plus the order, item and receipt triggers, for a new database.
         * TiposComprobantes, the DeudoresVarios tables and the two scratch tables are not created
         * here; the methods that first write them create them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            try {

                Log.i("ON CREATE", "BEGIN");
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

                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosEnca (EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                        "Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, Recargo DOUBLE, ObservacionesCpbte VARCHAR, " +
                        "TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, VendedoresID INTEGER NOT NULL , " +
                        "FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos DOUBLE," +
                        "FacturarComoFinal BOOL)");
                Log.i("CREATE TABLE PEDIDOS ENCA", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosItems (ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, EncaID INTEGER NOT NULL , " +
                        "ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, " +
                        "IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, " +
                        "PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, " +
                        "PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, " +
                        "DescuentoAcciones BOOL)");
                Log.i("CREATE TABLE PEDIDOS ITEMS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)");
                Log.i("CREATE TABLE STOCK", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosEnca (EncaID INTEGER NOT NULL  UNIQUE , " +
                        "Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, Recargo DOUBLE, ObservacionesCpbte VARCHAR, " +
                        "TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, VendedoresID INTEGER NOT NULL , " +
                        "FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos DOUBLE," +
                        "FacturarComoFinal BOOL)");
                Log.i("CREATE TABLE HIST PEDIDOS ENCA", "OK");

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
                // The trigger names the HistPedidosItems columns but copies the other tables with
                // SELECT *, so each Hist table created above must keep its live table's column
                // order.
                Log.i("CREATE TRIGGER ELIMINO PEDIDOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)");
                Log.i("CREATE_TABLE_TIPOS_PAGOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Bancos (BancosID INTEGER UNIQUE NOT NULL, NombreDelBanco VARCHAR)");
                Log.i("CREATE_TABLE_BANCOS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)");
                Log.i("CREATE_TABLE_BANCOS", "OK");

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

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosHist (RecibosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
                        "TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, " +
                        "TotalDescuentos DOUBLE, TotalConvenios DOUBLE, Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)");
                Log.i("CREATE_TABLE_RECIBOS_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosItemsHist (RecibosItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FacturasClientesID INTEGER NOT NULL, TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, " +
                        "NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME, PagosACuentaID INTEGER)");
                Log.i("CREATE_TABLE_RECIBOS_ITEMS_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagosHist (RecibosPagosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "TiposPagosID INTEGER NOT NULL, Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosPagosACuentaHist (RecibosPagosACuentaID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)");
                Log.i("CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosRetencionesHist (RecibosRetencionesID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_RETENCIONES_HIST", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS RecibosDescuentosHist (RecibosDescuentosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, " +
                        "DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_RECIBOS_DESCUENTOS_HIST", "OK");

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
                // This trigger's item copy names both column lists, which keeps PagosACuentaID in
                // the right place despite RecibosItemsHist holding it last.
                Log.i("CREATE_TRIGGUER_ELIMINO_RECIBOS", "OK");

                // Without IF NOT EXISTS; onCreate runs only on a new file, where neither receipt
                // trigger exists yet.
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

                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosItemsPromociones (PedidosItemsPromocionesID INTEGER NOT NULL UNIQUE, " +
                        "PedidosItemsID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, " +
                        "Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, Bultos DOUBLE, Unidades DOUBLE, " +
                        "ListaDirecta BOOL, Oferta BOOL)");
                Log.i("CREATE_TABLE_HIST_PEDIDOS_ITEMS_PROMOCIONES", "OK");

                // Created after both promotion tables, it chains with trg_EliminoPedidos: deleting
                // an order deletes its items, and this moves their promotion lines to the history
                // table.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidosItems BEFORE DELETE ON PedidosItems FOR EACH ROW " +
                        "BEGIN " +
                        "INSERT INTO HistPedidosItemsPromociones SELECT * FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; " +
                        "DELETE FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; " +
                        "END");

                Log.i("CREATE_TRIGGER_ELIMINO_PEDIDOS_ITEMS", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)");
                Log.i("CREATE_TABLE_PERCEPCIONES", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
                        "PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
                Log.i("CRATE_TABLE_PEDIDOS_PERCEPCIONES", "OK");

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

                db.execSQL("CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                Log.i("CREATE_TABLE_HIST_PEDIDO_SIN_VENTA", "OK");

                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)");
                Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA", "OK");

                Log.i("INSERT", "OK");
                Log.i("ON CREATE", "END");

            } catch (SQLException e) {
                e.printStackTrace();
                // Rethrowing makes SQLiteOpenHelper roll back the whole creation and fail the
                // open, rather than keep a partly built schema at version 21.
                throw new RuntimeException(e);
            }

        }

		// Only the branch of the highest version below newVersion is applied
		@Override
		public void onUpgrade(SQLiteDatabase db, int olds, int news) {
			
			// news is the version passed to the constructor, 21, so the news > 20 branch is the
			// one that runs; the lower branches are reached only by smaller versions.
			String sql = "";
			Log.i("ON UPGRADE","START");
			Log.i("DATABASE OLD VERS", olds+"");
			Log.i("DATABASE NEW VERS", news+"");
			
			// This branch catches a file several versions behind up in one pass. It creates
			// missing tables with IF NOT EXISTS, tries the column additions, and rebuilds the
			// order trigger.
			if(news > 20) {
				sql = "CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA","OK");

                // A database several versions behind reaches only this branch, so the tables the
                // earlier branches create are created here as well when they are missing.
                db.execSQL("CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Proveedores (ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)");
                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosProveedores (ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosMarcas (ArticulosMarcasID  INTEGER NOT NULL , MarcaDescripcion VARCHAR, SublineasID INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                db.execSQL("CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)");
                // Each try block stops at its first failing ALTER. If ArticulosMarcasID already
                // exists, the other two additions in this block are skipped while the next block
                // still runs.
                try {
                    db.execSQL("ALTER TABLE Articulos ADD COLUMN ArticulosMarcasID INTEGER");
                    db.execSQL("ALTER TABLE Articulos ADD COLUMN DescripcionListaPrecios VARCHAR");
                    db.execSQL("ALTER TABLE Articulos ADD COLUMN ArticulosPresenta VARCHAR");
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                // The order-item and header columns are added in pairs to the live and Hist
                // tables, so the trigger's SELECT * copy of the header keeps matching column
                // counts.
                try {
                    sql = "ALTER TABLE PedidosItems ADD COLUMN PjeLD DOUBLE";
                    db.execSQL(sql);
                    sql = "ALTER TABLE HistPedidosItems ADD COLUMN PjeLD DOUBLE";
                    db.execSQL(sql); 
                    
                    sql = "ALTER TABLE PedidosItems ADD COLUMN DescuentoAcciones BOOL";
                    db.execSQL(sql);
                    sql = "ALTER TABLE HistPedidosItems ADD COLUMN DescuentoAcciones BOOL";
                    db.execSQL(sql);

                    sql = "ALTER TABLE PedidosEnca ADD COLUMN FacturarComoFinal BOOL";
                    db.execSQL(sql);
                    sql = "ALTER TABLE HistPedidosEnca ADD COLUMN FacturarComoFinal BOOL";
                    db.execSQL(sql);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }



				// RE-CONSTRUYO EL TRIGGER
				sql = "DROP TRIGGER trg_EliminoPedidos";
				// DROP TRIGGER without IF EXISTS throws when the trigger is missing; the upgrade
				// then rolls back and the stored version stays the old one.
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else
			if(news > 19) {
				// For version 20, the ALTERs are not guarded, so a column that already exists
				// aborts the upgrade.
				sql = "CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA","OK");
                sql = "ALTER TABLE PedidosItems ADD COLUMN PjeLD DOUBLE";
                db.execSQL(sql);
                sql = "ALTER TABLE HistPedidosItems ADD COLUMN PjeLD DOUBLE";
                db.execSQL(sql); 
                
                sql = "ALTER TABLE PedidosItems ADD COLUMN DescuentoAcciones BOOL";
                db.execSQL(sql);
                sql = "ALTER TABLE HistPedidosItems ADD COLUMN DescuentoAcciones BOOL";
                db.execSQL(sql);

                sql = "ALTER TABLE PedidosEnca ADD COLUMN FacturarComoFinal BOOL";
                db.execSQL(sql);
                sql = "ALTER TABLE HistPedidosEnca ADD COLUMN FacturarComoFinal BOOL";
                db.execSQL(sql);


				// RE-CONSTRUYO EL TRIGGER
				sql = "DROP TRIGGER trg_EliminoPedidos";
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql); 
			}
			else
			if(news > 18) {
				// CREO LAS TABLAS PARA EL MODULO DEL MOTIVO POR EL CUAL HUBO PEDIDO SIN VENTA
				sql = "CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
				// Version 19 adds the no-sale tables and then rebuilds the trigger that copies
				// them into history.
				db.execSQL(sql); Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA","OK");
				sql = "CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
				db.execSQL(sql); Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA","OK");
				// RE-CONSTRUYO EL TRIGGER
				sql = "DROP TRIGGER trg_EliminoPedidos";
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else
			if(news > 17) {				
				// AGREGO EL CAMPO MARCAID
				sql = "ALTER TABLE Articulos ADD COLUMN ArticulosMarcasID INTEGER";
				// Version 18 adds the brand, list description and presentation columns to
				// Articulos and creates the supplier and brand tables.
				db.execSQL(sql);
				
				// AGREGO LA DESCRIPCION PARA EL PEDIDO
				sql = "ALTER TABLE Articulos ADD COLUMN DescripcionListaPrecios VARCHAR";
				db.execSQL(sql);
				
				// AGREGO LA PRESENTACION PARA EL PEDIDO
				sql = "ALTER TABLE Articulos ADD COLUMN ArticulosPresenta VARCHAR";
				db.execSQL(sql);
				
				
				// CREO LA NUEVA TABLA PROVEEDORES
				sql = "CREATE TABLE IF NOT EXISTS Proveedores (ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)";
				db.execSQL(sql); Log.i("CRATE_TABLE_PROVEEDORES", "OK");
				// CREO LA NUEVA TABLA ARTICULOS PROVEEDORES
				sql = "CREATE TABLE IF NOT EXISTS ArticulosProveedores (ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)";
				db.execSQL(sql); Log.i("CRATE_TABLE_ARTICULOS_PROVEEDORES", "OK");
				// CREO LA TABLA ARTICULOS MARCAS
				sql = "CREATE TABLE IF NOT EXISTS ArticulosMarcas (ArticulosMarcasID  INTEGER NOT NULL , MarcaDescripcion VARCHAR, SublineasID INTEGER)";
				db.execSQL(sql); Log.i("CRATE_TABLE_ARTICULOS_MARCAS", "OK");
			}
			else
			if(news > 16) {
				try {
					// Version 17 groups the additions in separate try blocks, so a failure in one
					// group does not stop the others.
					sql = "ALTER TABLE Clientes ADD COLUMN PercepExDesde VARCHAR";
					db.execSQL(sql);
					sql = "ALTER TABLE Clientes ADD COLUMN CantidadEntreD VARCHAR";
					db.execSQL(sql);
					sql = "ALTER TABLE Articulos ADD COLUMN PercepExHasta DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE Articulos ADD COLUMN Costo DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE Articulos ADD COLUMN Flete DOUBLE";
					db.execSQL(sql);
				}catch(SQLiteException e) { e.printStackTrace(); }

				try {
					sql = "ALTER TABLE PedidosEnca ADD COLUMN ImpuestosInternos DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosEnca ADD COLUMN ImpuestosInternos DOUBLE";
					db.execSQL(sql);

				}catch(SQLiteException e) { e.printStackTrace(); }

				try {
					sql = "ALTER TABLE PedidosItems ADD COLUMN ImpuestosInternosPje DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE PedidosItems ADD COLUMN ImpuestosInternosImp DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE PedidosItems ADD COLUMN FletePje DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE PedidosItems ADD COLUMN FleteImp DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE PedidosItems ADD COLUMN Costo DOUBLE";
					db.execSQL(sql);
				}catch(SQLiteException e) { e.printStackTrace(); }
					
				try {
					sql = "ALTER TABLE HistPedidosItems ADD COLUMN ImpuestosInternosPje DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosItems ADD COLUMN ImpuestosInternosImp DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosItems ADD COLUMN FletePje DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosItems ADD COLUMN FleteImp DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosItems ADD COLUMN Costo DOUBLE";
					db.execSQL(sql);
				}catch(SQLiteException e) { e.printStackTrace(); }
				
				try {
					sql = "CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)";
					db.execSQL(sql); Log.i("CREATE_TABLE_PERCEPCIONES", "OK");
					sql = "CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
					db.execSQL(sql); Log.i("CRATE_TABLE_PEDIDOS_PERCEPCIONES", "OK");
					sql = "CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
					db.execSQL(sql); Log.i("CREATE_TABLE_HIST_PERCEPCIONES", "OK");
				}catch(SQLiteException e) { e.printStackTrace(); }
				
				try {
					sql = "DROP VIEW IF EXISTS  viewPedidosItems";
					db.execSQL(sql); 
					sql="CREATE VIEW IF NOT EXISTS viewPedidosItems AS SELECT PedidosItems.ItemsID, PedidosItems.EncaID, PedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItems.PrecioLista, PedidosItems.PrecioVenta, PedidosItems.Bultos, PedidosItems.Unidades, PedidosItems.Dcto, PedidosItems.TotalItem, PedidosItems.Exportado, PedidosItems.ListaDirecta, PedidosItems.Oferta, PedidosItems.PrecioOriginal, PedidosItems.Dto2, PedidosItems.Dto3, PedidosItems.PorcentajeLista, PedidosItems.ArticulosPromocionesID, PedidosItems.ImpuestosInternosPje, PedidosItems.ImpuestosInternosImp, PedidosItems.FletePje, PedidosItems.FleteImp, PedidosItems.Costo, PedidosItems.DescuentoAcciones FROM PedidosItems INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID";
					db.execSQL(sql);

					sql = "DROP TABLE IF EXISTS ItemsTemp";
					db.execSQL(sql); 
					
					// RE-CONSTRUYO EL TRIGGER
					sql = "DROP TRIGGER IF EXISTS  trg_EliminoPedidos";
					db.execSQL(sql);
					sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
					db.execSQL(sql);
				}catch(SQLiteException e) { e.printStackTrace(); }
			}
			else
			if(news > 15) {				
				// Version 16 recreates viewPedidosItems with the tax, freight and cost columns,
				// drops the scratch item table so it is rebuilt with them, and rebuilds the order
				// trigger.
				sql = "DROP VIEW IF EXISTS  viewPedidosItems";
				db.execSQL(sql); 
				sql="CREATE VIEW IF NOT EXISTS viewPedidosItems AS SELECT PedidosItems.ItemsID, PedidosItems.EncaID, PedidosItems.ArticulosID, Articulos.DescripcionCompleta, Articulos.Presentacion, PedidosItems.PrecioLista, PedidosItems.PrecioVenta, PedidosItems.Bultos, PedidosItems.Unidades, PedidosItems.Dcto, PedidosItems.TotalItem, PedidosItems.Exportado, PedidosItems.ListaDirecta, PedidosItems.Oferta, PedidosItems.PrecioOriginal, PedidosItems.Dto2, PedidosItems.Dto3, PedidosItems.PorcentajeLista, PedidosItems.ArticulosPromocionesID, PedidosItems.ImpuestosInternosPje, PedidosItems.ImpuestosInternosImp, PedidosItems.FletePje, PedidosItems.FleteImp, PedidosItems.Costo, PedidosItems.DescuentoAcciones FROM PedidosItems INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID";
				db.execSQL(sql);

				sql = "DROP TABLE IF EXISTS ItemsTemp";
				db.execSQL(sql); 
				
				// RE-CONSTRUYO EL TRIGGER
				sql = "DROP TRIGGER IF EXISTS  trg_EliminoPedidos";
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
				
				Log.i("DROP 15 EXECUTED","OK");
			}else
			if(news > 14) {
				/*
				 * RE-CONSTRUYO EL TRIGGER
				 * PARA QUE AL BORRAR UN PEDIDO SE VAYAN TODOS LOS ITEMS, ENCA, PERCEPS
				 * AL RESPECTIVO HIST....
				 */
				sql = "DROP TRIGGER trg_EliminoPedidos";
				// Version 15 rebuilds only the order trigger.
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else if(news > 13) {
				
				// Version 14 runs every addition without a guard, so the first existing column
				// aborts the upgrade.
				sql = "ALTER TABLE Clientes ADD COLUMN PercepExDesde VARCHAR";
				db.execSQL(sql);
				sql = "ALTER TABLE Clientes ADD COLUMN CantidadEntreD VARCHAR";
				db.execSQL(sql);
				sql = "ALTER TABLE Articulos ADD COLUMN PercepExHasta DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE Articulos ADD COLUMN Costo DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE Articulos ADD COLUMN Flete DOUBLE";
				db.execSQL(sql);

				
				sql = "ALTER TABLE PedidosEnca ADD COLUMN ImpuestosInternos DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosEnca ADD COLUMN ImpuestosInternos DOUBLE";
				db.execSQL(sql);
					
				sql = "ALTER TABLE PedidosItems ADD COLUMN ImpuestosInternosPje DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN ImpuestosInternosImp DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN FletePje DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN FleteImp DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN Costo DOUBLE";
				db.execSQL(sql);
					
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN ImpuestosInternosPje DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN ImpuestosInternosImp DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN FletePje DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN FleteImp DOUBLE";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN Costo DOUBLE";
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_PERCEPCIONES", "OK");
				sql = "CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CRATE_TABLE_PEDIDOS_PERCEPCIONES", "OK");
				sql = "CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_HIST_PERCEPCIONES", "OK");
			}
			else if(news > 12) {
				//  SolicitarCantidad BOOL
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN SolicitarCantidad BOOL";
				// Version 13 adds the quantity-request columns to ArticulosPromociones.
				db.execSQL(sql);
				// CantidadEntreD INTEGER
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN CantidadEntreD INTEGER";
				db.execSQL(sql);
				// CantidadEntreH INTEGER
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN CantidadEntreH INTEGER";
				db.execSQL(sql);
				
			}
			else if(news > 11) {
				// Version 12 adds the three flag columns to DeudoresVariosFacturas, which must
				// exist by then.
				sql = "ALTER TABLE DeudoresVariosFacturas ADD COLUMN HayOfertas INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE DeudoresVariosFacturas ADD COLUMN HayPromos INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE DeudoresVariosFacturas ADD COLUMN HayAutorizadas INTEGER";
				db.execSQL(sql);
			}
			else if(news > 10) {
				// agrego las columnas nuevas
				sql = "ALTER TABLE Articulos ADD COLUMN AptoCeliacos BOOL";
				// Version 11 adds the three dietary flag columns to Articulos.
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN AptoKosher BOOL";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Veganos BOOL";
				db.execSQL(sql);
			}
			else if(news > 9) {
				// agregamos los campos ImporteUnico y ImportePromo
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN ImporteUnico BOOL";
				// Version 10 adds the single-amount flag and promotion amount to
				// ArticulosPromociones.
				db.execSQL(sql);
				
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN ImportePromo DOUBLE";
				db.execSQL(sql);
			}
			else if(news > 8) {
				/*
				 * A partir de esta version se guardara en los items del pedido
				 * el porcentaje de la lista de precios correspondiente
				 */
				sql = "ALTER TABLE PedidosItems ADD COLUMN PorcentajeLista DOUBLE";
				// Version 9 adds PorcentajeLista to the live and history item tables.
				db.execSQL(sql);
				
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN PorcentajeLista DOUBLE";
				db.execSQL(sql);
			}
			else if(news > 7) {
				/*
				 * EN ESTA VERSION INCLUIMOS LOS POOL DE LISTAS DE PRECIOS 
				 */
				sql = "ALTER TABLE Clientes ADD COLUMN NroLista INTEGER";
				// Version 8 adds NroLista to Clientes and the six list price columns to Articulos,
				// then sets NroLista to 0 for every existing client.
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista1 DOUBLE";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista2 DOUBLE";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista3 DOUBLE";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista4 DOUBLE";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista5 DOUBLE";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Lista6 DOUBLE";
				db.execSQL(sql);
				
				/* por defecto asigno todos en 0 (cero)
				 */
				sql = "UPDATE Clientes SET NroLista = 0"; db.execSQL(sql);
			}
			else if(news > 6) {
				// agregamos las tablas de articulos promocionales
				sql = "CREATE TABLE IF NOT EXISTS ArticulosPromociones (ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosID INTENGER NOT NULL, ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, SolicitarCantidad BOOL, CantidadEntreD INTEGER, CantidadEntreH INTEGER)";
				// Version 7 creates the promotion tables and their item trigger, then adds the
				// promotion columns to the live and history item tables.
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems (ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)";
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE,ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)";
				db.execSQL(sql);
				
				// agregamos las tablas de pedidos promocionales
				sql = "CREATE TABLE IF NOT EXISTS PedidosItemsPromociones (PedidosItemsPromocionesID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS HistPedidosItemsPromociones (PedidosItemsPromocionesID INTEGER NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";
				db.execSQL(sql);
				
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidosItems BEFORE DELETE ON PedidosItems FOR EACH ROW BEGIN INSERT INTO HistPedidosItemsPromociones SELECT * FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; DELETE FROM PedidosItemsPromociones WHERE PedidosItemsID = OLD.ItemsID; END";
				db.execSQL(sql);
				
				// ahora en la tabla de pedidosItems y en la hist necesitamos tambien un par de campos mas
				sql = "ALTER TABLE PedidosItems ADD COLUMN ArticulosPromocionesID INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN PromoItem INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN PromoListaDirecta BOOL";
				db.execSQL(sql);
				sql = "ALTER TABLE PedidosItems ADD COLUMN PromoOferta BOOL";
				db.execSQL(sql);
				
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN ArticulosPromocionesID INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN PromoItem INTEGER";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN PromoListaDirecta BOOL";
				db.execSQL(sql);
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN PromoOferta BOOL";
				db.execSQL(sql);
			}
			else if(news > 5) {
				try {
					// ALTER TABLES, AGREGANDO LAS COLUMNAS PARA EL DTO2 Y DTO3
					sql = "ALTER TABLE PedidosItems ADD  COLUMN Dto2 DOUBLE";
					// Version 6 adds Dto2, Dto3 and the freight surcharge columns; one try covers
					// them all, so the first failure skips the rest.
					db.execSQL(sql);
					
					sql = "ALTER TABLE PedidosItems ADD  COLUMN Dto3 DOUBLE";
					db.execSQL(sql);
					
					Log.i("ALTER TABLE PEDIDOS ITEMS","OK");
					
					sql = "ALTER TABLE HistPedidosItems ADD  COLUMN Dto2 DOUBLE";
					db.execSQL(sql);
					
					sql = "ALTER TABLE HistPedidosItems ADD  COLUMN Dto3 DOUBLE";
					db.execSQL(sql);
					
					Log.i("ALTER TABLE HIST PEDIDOS ITEMS","OK");
					
					// AGREGO LA COLUMNA RECARGO FLETE A CLIENTES
					sql = "ALTER TABLE Clientes ADD COLUMN RecargoFlete DOUBLE";
					db.execSQL(sql);
					// AGREGO LA COLUMNA RECARGO FLETE PJE A LOS ENCABEZADOS DE PEDIDOS
					sql = "ALTER TABLE PedidosEnca ADD COLUMN RecargoFletePje DOUBLE";
					db.execSQL(sql);
					sql = "ALTER TABLE HistPedidosEnca ADD COLUMN RecargoFletePje DOUBLE";
					db.execSQL(sql);
				} catch (SQLiteException e) {
					e.printStackTrace();
					Log.e("ERROR",e.getMessage());
				}
				
				Log.i("ON UPGRADE","END");
			}
			else if(news > 4) {
				try {
					// AGREGO LA COLUMNA PRECIO ORIGINAL A LA TABLA PEDIDOSITEMS
					sql = "ALTER TABLE PedidosItems ADD  COLUMN PrecioOriginal DOUBLE";
					// Version 5 adds PrecioOriginal to both item tables.
					db.execSQL(sql);
					
					Log.i("ALTER TABLE PEDIDOS ITEMS","OK");
					
					// AGREGO LA COLUMNA PRECIO ORIGINAL A LA TABLA HIST PEDIDOSITEMS
					sql = "ALTER TABLE HistPedidosItems ADD  COLUMN PrecioOriginal DOUBLE";
					db.execSQL(sql);
					
					Log.i("ALTER TABLE HIST PEDIDOS ITEMS","OK");
					
					// REINICIO LA FECHA DE ACTUALIZACION DE ARTICULOS
					sql = "UPDATE Actualizaciones SET FechaUltimaMod = '01-01-2000' WHERE Tabla = 'Articulos'";
					// Rewrites the Articulos row of Actualizaciones to a fixed early stamp, so
					// getLastUpdate returns that stamp for Articulos until updateRecord writes a
					// newer one.
					db.execSQL(sql);
					Log.i("ACTUALIZACIONES ARTICULOS UPDATED","OK");
				} catch (SQLiteException e) {
					e.printStackTrace();
					Log.e("ERROR",e.getMessage());
				}
				
				Log.i("ON UPGRADE","END");
			}
		}
	}
}
