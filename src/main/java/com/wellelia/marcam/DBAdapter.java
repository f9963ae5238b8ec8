package com.wellelia.marcam;

import android.app.Activity;

/**
 * Holds the CREATE TABLE statements for the app's local SQLite database. Every statement uses IF
 * NOT EXISTS, so running them again on an existing database keeps its rows. It also means a column
 * added here never reaches a table that was already created.
 */
public class DBAdapter extends Activity {
    
	//Tabla(s) de creacion/actualizacion
    private static final String CREATE_TABLE_ACT = "CREATE TABLE IF NOT EXISTS Actualizaciones (TablaID INTEGER PRIMARY KEY NOT NULL UNIQUE , Tabla VARCHAR NOT NULL , FechaUltimaMod DATETIME)";
    
    /**
     * SQLite has no boolean or date type. BOOL and DATETIME columns get NUMERIC affinity and keep
     * whatever value is written. VARCHAR maps to TEXT, and FLOAT and DOUBLE map to REAL.
     */
    private static final String CREATE_TABLE_ARTICULOS =    
		"CREATE  TABLE IF NOT EXISTS Articulos (ArticulosID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , ArticulosCodigo INTEGER NOT NULL, " +
		"ArticulosDescripcion VARCHAR NOT NULL , Presentacion INTEGER NOT NULL , ValorIva INTEGER NOT NULL , PrecioVenta FLOAT NOT NULL , FechaUltimaMod DATETIME, " +
    	"DescripcionCompleta VARCHAR, StockCondicional BOOL, ValoresIvaID INTEGER, Activo INTEGER , ListaDirecta FLOAT, LineasID INTEGER, SublineasID INTEGER, " + 
    	"EnListaPrecio BOOL, PrecioOferta FLOAT, Lista1 DOUBLE, Lista2 DOUBLE, Lista3 DOUBLE, Lista4 DOUBLE, Lista5 DOUBLE, Lista6 DOUBLE, " +
    	"AptoCeliacos BOOL, AptoKosher BOOL, Veganos BOOL, Impuesto2 DOUBLE, Costo DOUBLE, Flete DOUBLE, ArticulosMarcasID INTEGER, " +
    	"DescripcionListaPrecios VARCHAR,ArticulosPresenta VARCHAR)";    
    
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromociones (ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosID INTENGER NOT NULL, " +
    	"ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, SolicitarCantidad BOOL, CantidadEntreD INTEGER, CantidadEntreH INTEGER)";
    
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES_ITEMS =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems (ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosPromocionesID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)";
    
    private static final String CREATE_TABLE_ARTICULOS_PROMOCIONES_RELACIONADOS =
    	"CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
    	"ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)";
    
    /**
     * Nothing in this table is unique, so the schema accepts several rows for the same
     * ArticulosID. Readers must expect duplicates, or writers must remove old rows first.
     */
    private static final String CREATE_TABLE_ARTICULOS_LISTA_DIRECTA =
        	"CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";

    /**
     * ArticulosMarcasID is neither a key nor unique here, so repeated brand rows are accepted.
     */
    private static final String CREATE_TABLE_ARTICULOS_MARCAS = 
    	"CREATE TABLE IF NOT EXISTS ArticulosMarcas (ArticulosMarcasID  INTEGER NOT NULL , MarcaDescripcion VARCHAR, SublineasID INTEGER)";
    
private static final String CREATE_TABLE_ARTICULOS_PROVEEDORES = 
    	"CREATE TABLE IF NOT EXISTS ArticulosProveedores (ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)";
    
    private static final String CREATE_TABLE_BANCOS =
    "CREATE TABLE IF NOT EXISTS Bancos (BancosID INTEGER UNIQUE NOT NULL, NombreDelBanco VARCHAR)";
    
    private static final String CREATE_TABLE_CLIENTES =    
    	"CREATE TABLE IF NOT EXISTS Clientes (ClientesID INTEGER PRIMARY KEY NOT NULL  UNIQUE , RazonSocial VARCHAR, Domicilio VARCHAR, Localidad VARCHAR, " +
    	"CondicionesIvaDescrip VARCHAR, VendedoresID INTEGER, Descuento FLOAT, Recargo FLOAT, Activo BOOL, FechaUltimaMod DATETIME, NombreFantasia VARCHAR, " +
    	"CodigoPostal FLOAT, NroCuit VARCHAR, RecargoFlete DOUBLE, LugarEntrega VARCHAR, NroLista INTEGER, PercepExDesde VARCHAR, PercepExHasta VARCHAR)";
    
    /**
     * No key or unique column, so the same invoice can be stored twice unless the writer clears
     * the table first. The items table below is likewise linked only by FacturasClientesID, with
     * no constraint.
     */
    private static final String CREATE_TABLE_DEUDORES_VARIOS_FACTURA = 
    	"CREATE TABLE IF NOT EXISTS DeudoresVariosFacturas (ClientesID INTEGER NOT NULL, NroComprobante VARCHAR, TotalComprobante DOUBLE, SaldoComprobante DOUBLE, " +
    	"FacturasClientesID INTEGER, FechaComprobante DATETIME, RecargoCpbtePje DOUBLE, DescuentoCpbtePje DOUBLE, VendedoresID INTEGER, " +
    	"ObservacionesImprimir VARCHAR, PagosACuentaID INTEGER, HayOfertas INTEGER, HayPromos INTEGER, HayAutorizadas INTEGER)";
    
    private static final String CREATE_TABLE_DEUDORES_VARIOS_FACTURAS_ITEMS = 
    	"CREATE TABLE IF NOT EXISTS DeudoresVariosFacturasItems (FacturasClientesID INTEGER NOT NULL,Bultos INTEGER, Unidades INTEGER, PrecioIngresado DOUBLE, Dto1 DOUBLE, Descripcion VARCHAR, Dto2 DOUBLE, Dto3 DOUBLE)";
    
    

    /**
     * Same columns, in the same order, as PedidosEnca. Here EncaID is not a primary key and has no
     * AUTOINCREMENT, so every insert must supply it, and a repeated EncaID is rejected by UNIQUE.
     * If only one of the two tables changes, they no longer match.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_ENCA =
    	"CREATE TABLE IF NOT EXISTS HistPedidosEnca (EncaID INTEGER NOT NULL  UNIQUE , Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, " +
    	"Recargo DOUBLE, ObservacionesCpbte VARCHAR, TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, " +
    	"VendedoresID INTEGER NOT NULL , FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos " +
    	"DOUBLE,FacturarComoFinal BOOL)";
    
    /**
     * Same columns, in the same order, as PedidosItems, but ItemsID must be supplied on insert.
     * EncaID is not declared as a reference, so the database does not check that the header
     * exists.
     */
    private static final String CREATE_TABLE_HIST_PEDIDOS_ITEMS =
    	"CREATE TABLE IF NOT EXISTS HistPedidosItems (ItemsID INTEGER UNIQUE NOT NULL, EncaID INTEGER NOT NULL , ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, " +
    	"Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado " +
    	"DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, " +
    	"ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp " +
    	"DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, DescuentoAcciones BOOL)";
    
    private static final String CREATE_TABLE_HIST_PEDIDOS_ITEMS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS HistPedidosItemsPromociones (PedidosItemsPromocionesID INTEGER NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, " +
    	"Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";

    
    private static final String CREATE_TABLE_HIST_PEDIDOS_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, " +
    	"Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
    
    private static final String CREATE_TABLE_HIST_PEDIDO_SIN_VENTA =
    	"CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
    
    
    
    
    private static final String CREATE_TABLE_LINEAS = 
    	"CREATE  TABLE  IF NOT EXISTS Lineas (LineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasDescripcion VARCHAR NOT NULL)";
    
    /**
     * AUTOINCREMENT makes SQLite hand out EncaID values that are never reused, even after rows are
     * deleted. For example, if the highest id was 12 and that row is removed, the next insert
     * still gets 13.
     */
    private static final String CREATE_TABLE_PEDIDOS_ENCA =
    	"CREATE TABLE IF NOT EXISTS PedidosEnca (EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , Fecha DATETIME, ClientesID INTEGER NOT NULL , TiposComprobantesID INTEGER NOT NULL , Descuento DOUBLE, " +
    	"Recargo DOUBLE, ObservacionesCpbte VARCHAR, TotalGravado DOUBLE, IVA DOUBLE, NetoGravado DOUBLE, TotalPedido DOUBLE, ObservacionesMarcam VARCHAR, " +
    	"VendedoresID INTEGER NOT NULL , FacturasClientesID INTEGER, TotalNoGravado DOUBLE, DtoImp DOUBLE, Exportado BOOL, RecargoFletePje DOUBLE, ImpuestosInternos " +
    	"DOUBLE,FacturarComoFinal BOOL)";
    
    /**
     * EncaID links each item to its PedidosEnca row, but there is no REFERENCES clause. Deleting a
     * header leaves its items in place unless they are deleted too.
     */
    private static final String CREATE_TABLE_PEDIDOS_ITEMS =
    	"CREATE TABLE IF NOT EXISTS PedidosItems (ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, EncaID INTEGER NOT NULL , ArticulosID INTEGER NOT NULL , PrecioVenta DOUBLE, " +
    	"Bultos INTEGER, Unidades INTEGER, Dcto DOUBLE, TotalItem DOUBLE, PrecioLista DOUBLE, ValoresIvaID INTEGER, IvaImporte DOUBLE, IvaPje DOUBLE, TotalItemNoGravado " +
    	"DOUBLE, TotalItemGravado DOUBLE, DtoItemImp DOUBLE, Exportado BOOL, ListaDirecta DOUBLE, Oferta BOOL, PrecioOriginal DOUBLE, Dto2 DOUBLE, Dto3 DOUBLE, " +
    	"ArticulosPromocionesID INTEGER, PromoItem INTEGER, PromoListaDirecta BOOL, PromoOferta BOOL, PorcentajeLista DOUBLE,ImpuestosInternosPje DOUBLE, ImpuestosInternosImp " +
    	"DOUBLE, FletePje DOUBLE, FleteImp DOUBLE, Costo DOUBLE, PjeLD DOUBLE, DescuentoAcciones BOOL)";
    
    /**
     * PedidosItemsID is a plain integer with no constraint linking it to PedidosItems.ItemsID.
     */
    private static final String CREATE_TABLE_PEDIDOS_ITEMS_PROMOCIONES =
    	"CREATE TABLE IF NOT EXISTS PedidosItemsPromociones (PedidosItemsPromocionesID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, PedidosItemsID INTEGER NOT NULL, " +
    	"ArticulosID INTEGER NOT NULL, Cantidad DOUBLE NOT NULL, DescuentoPje DOUBLE NOT NULL, ImporteVenta DOUBLE NOT NULL, TotalItem DOUBLE NOT NULL, " +
    	"Bultos DOUBLE, Unidades DOUBLE, ListaDirecta BOOL, Oferta BOOL)";

    
    private static final String CREATE_TABLE_PEDIDOS_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, " +
    	"Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
    
    /**
     * Like HistPedidoSinVenta, EncaID is not unique, so one order can carry several no-sale rows.
     */
    private static final String CREATE_TABLE_PEDIDO_SIN_VENTA =
        	"CREATE TABLE IF NOT EXISTS PedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
    
    
    
    /**
     * No key, so every row is kept. Lookups that expect a single rate per Alicuota must handle
     * several matching rows.
     */
    private static final String CREATE_TABLE_PERCEPCIONES =
    	"CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, ImporteMinimo DOUBLE NOT NULL)";
    
    private static final String CREATE_TABLE_PROVEEDORES = 
    	"CREATE TABLE IF NOT EXISTS Proveedores (ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)";


    /**
     * The *Hist tables below repeat the Recibos* columns with AUTOINCREMENT removed, so their ids
     * must be given on insert and are not generated.
     */
    private static final String CREATE_TABLE_RECIBOS = 
    	"CREATE TABLE IF NOT EXISTS Recibos (RecibosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
    	"TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, TotalDescuentos DOUBLE, TotalConvenios DOUBLE, " +
    	"Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)";
    
    private static final String CREATE_TABLE_RECIBOS_CONVENIOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosConvenios (RecibosConveniosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, Importe DOUBLE, Observaciones VARCHAR)";

    private static final String CREATE_TABLE_RECIBOS_CONVENIOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosConveniosHist (RecibosConveniosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, Importe DOUBLE, Observaciones VARCHAR)";
    
    private static final String CREATE_TABLE_RECIBOS_DESCUENTOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosDescuentos (RecibosDescuentosID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)";

    private static final String CREATE_TABLE_RECIBOS_DESCUENTOS_HIST = 
        	"CREATE TABLE IF NOT EXISTS RecibosDescuentosHist (RecibosDescuentosID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, DescuentoPje DOUBLE, DescuentoImp DOULE, Observaciones VARCHAR)";
    
    /**
     * Same columns, in the same order, as Recibos, so a positional copy from Recibos lines up
     * column for column.
     */
    private static final String CREATE_TABLE_RECIBOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosHist (RecibosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, ClientesID INTEGER NOT NULL, Fecha DATETIME, " +
    	"TotalInformado DOUBLE, TotalAbonado DOUBLE, TotalACuenta DOUBLE, TotalRetenciones DOUBLE, NroCpte INTEGER, TotalDescuentos DOUBLE, TotalConvenios DOUBLE, " +
    	"Observaciones VARCHAR, VendedoresID INTEGER NOT NULL, Exportado INTEGER)";
    
    private static final String CREATE_TABLE_RECIBOS_ITEMS = 
    	"CREATE TABLE IF NOT EXISTS RecibosItems (RecibosItemsID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, FacturasClientesID INTEGER NOT NULL, " +
    	"PagosACuentaID INTEGER, TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME)";

    /**
     * PagosACuentaID comes last here but fourth in RecibosItems. A copy between the two must name
     * its columns, or the values land in the wrong places.
     */
    private static final String CREATE_TABLE_RECIBOS_ITEMS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosItemsHist (RecibosItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, RecibosID INTEGER NOT NULL, FacturasClientesID INTEGER NOT NULL, " +
    	"TotalAbonado DOUBLE, SaldoCpbte DOUBLE, NuevoSaldo DOUBLE, TotalComprobante DOUBLE, NroCpbteCompleto VARCHAR, ClientesID INTEGER, FechaFactura DATETIME, PagosACuentaID INTEGER)";
    
    private static final String CREATE_TABLE_RECIBOS_PAGOS = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagos (RecibosPagosID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, TiposPagosID INTEGER NOT NULL, " +
    	"Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)";

    private static final String CREATE_TABLE_RECIBOS_PAGOS_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosHist (RecibosPagosID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, TiposPagosID INTEGER NOT NULL, " +
    	"Importe DOUBLE, NroCpte VARCHAR, FechaEmis DATETIME, FechaAcred DATETIME, BancosID INTEGER, Observaciones VARCHAR)";
    
    private static final String CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosACuenta (RecibosPagosACuentaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)";
    
    private static final String CREATE_TABLE_RECIBOS_PAGOS_A_CUENTA_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosPagosACuentaHist (RecibosPagosACuentaID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"ImporteACuenta DOUBLE, SaldoACuenta DOUBLE, AbonadoACuenta DOUBLE, FechaRecibo DATETIME, NroRecibo DATETIME, NuevoSaldo DOUBLE)";
    
    private static final String CREATE_TABLE_RECIBOS_RETENCIONES = 
    	"CREATE TABLE IF NOT EXISTS RecibosRetenciones (RecibosRetencionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)";
    
    private static final String CREATE_TABLE_RECIBOS_RETENCIONES_HIST = 
    	"CREATE TABLE IF NOT EXISTS RecibosRetencionesHist (RecibosRetencionesID INTEGER PRIMARY KEY NOT NULL  UNIQUE, RecibosID INTEGER NOT NULL, " +
    	"FechaRet DATETIME, NroRet INTEGER, RetencionesTipoID INTEGER, ImporteRet DOUBLE, ConceptoRet VARCHAR)";


    private static final String CREATE_TABLE_RETENCIONES_TIPO =
    	"CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)";
    
    /**
     * UNIQUE allows one stock row per article. A second plain INSERT for the same ArticulosID
     * fails, so updates must change the existing row or replace it.
     */
    private static final String CREATE_TABLE_STOCK =
        "CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)";


    /**
     * LineasID is not declared as a reference to Lineas, so a sublinea can point to a line that
     * does not exist.
     */
    private static final String CREATE_TABLE_SUBLINEAS = 
    	"CREATE  TABLE  IF NOT EXISTS Sublineas (SublineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , LineasID INTEGER NOT NULL , SublineaDescrip VARCHAR NOT NULL)";

    /**
     * These catalogue tables take their ids as given, with no AUTOINCREMENT. UNIQUE rejects a
     * repeated id.
     */
    private static final String CREATE_TABLE_TIPOS_COMPROBANTES =
    	"CREATE TABLE IF NOT EXISTS TiposComprobantes (TiposComprobantesID INTEGER NOT NULL UNIQUE, Comprobante VARCHAR NOT NULL)";
    
    private static final String CREATE_TABLE_TIPOS_PAGOS = 
    	"CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)";
    

}
