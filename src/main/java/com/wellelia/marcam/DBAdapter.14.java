package com.wellelia.marcam;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter extends Activity {
			
	/**
	 * Holds the schema upgrade steps as raw SQL passed to execSQL, one statement per call.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		// Only the branch of the highest version below newVersion is applied
		@Override
		public void onUpgrade(SQLiteDatabase db, int olds, int news) {
			
			// olds is only written to the log. Which statements run depends on news alone, so a
			// database several versions behind gets the statements of one branch only.
			String sql = "";
			Log.i("ON UPGRADE","START");
			Log.i("DATABASE OLD VERS", olds+"");
			Log.i("DATABASE NEW VERS", news+"");
			
			// The tests are lower bounds checked from highest to lowest, and that order is what
			// picks a single branch. Putting a smaller bound first would make it catch every
			// larger version.
			if(news > 20) {
				sql = "CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA","OK");

                // ALTER TABLE ADD COLUMN throws when the column already exists. The first such
                // failure skips every later statement in this try, while the table creation above
                // and the trigger rebuild below still run.
                try {
                    sql = "ALTER TABLE PedidosItems ADD COLUMN PjeLD DOUBLE";
                    db.execSQL(sql);
                    sql = "ALTER TABLE HistPedidosItems ADD COLUMN PjeLD DOUBLE";
                    db.execSQL(sql); 
                    
                    sql = "ALTER TABLE PedidosItems ADD COLUMN DescuentoAcciones BOOL";
                    db.execSQL(sql);
                    sql = "ALTER TABLE HistPedidosItems ADD COLUMN DescuentoAcciones BOOL";
                    db.execSQL(sql);

                    // INSERT INTO HistPedidosEnca SELECT * in the trigger relies on both tables
                    // having the same columns in the same order. ADD COLUMN appends at the end,
                    // which is why each column added to a Pedidos table is added to its Hist table
                    // in the same sequence.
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
				// Without IF EXISTS this throws when the trigger is absent. It is outside any try,
				// so the exception leaves onUpgrade, SQLiteOpenHelper rolls back its upgrade
				// transaction and the stored version stays unchanged.
				db.execSQL(sql);
				// The semicolons sit inside BEGIN ... END, so the whole trigger is one statement,
				// which is what execSQL accepts. It fires BEFORE DELETE so the PedidosEnca row is
				// still there for the SELECT * copy. Each child table is copied to its Hist table
				// before its rows are deleted. HistPedidosItems must hold every column named in
				// the item list, including PjeLD and DescuentoAcciones. The final DELETE on
				// PedidosItems also fires trg_EliminoPedidosItems for each item when that trigger
				// exists.
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else
			if(news > 19) {
				sql = "CREATE TABLE IF NOT EXISTS ArticulosListaDirecta (ArticulosID INTEGER NOT NULL, PjeL DOUBLE NOT NULL)";
				db.execSQL(sql); Log.i("CREATE_TABLE_ARTICULOS_LISTA_DIRECTA","OK");
                // Unlike the branch above, these ALTERs are not in a try, so a column that already
                // exists stops the upgrade here.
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
				// Both tables are created before the trigger rebuild below, which copies
				// PedidoSinVenta rows into HistPedidoSinVenta and then deletes them.
				db.execSQL(sql); Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA","OK");
				sql = "CREATE TABLE IF NOT EXISTS HistPedidoSinVenta (EncaID  INTEGER NOT NULL , NoResponde BOOL, TieneMercaderia BOOL, Otros BOOL, Observaciones VARCHAR)";
				db.execSQL(sql); Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA","OK");
				// RE-CONSTRUYO EL TRIGGER
				sql = "DROP TRIGGER trg_EliminoPedidos";
				// As in the branches above, this DROP has no IF EXISTS and no try, so a missing
				// trigger ends the upgrade with an exception.
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else
			if(news > 17) {				
				// AGREGO EL CAMPO MARCAID
				sql = "ALTER TABLE Articulos ADD COLUMN ArticulosMarcasID INTEGER";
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
				// Each group sits in its own try so that an existing column in one group does not
				// keep the later groups from running. Within a group, statements after the failing
				// one are skipped.
				try {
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
					// PedidosPercepciones generates its own ids. HistPedidosPercepciones takes
					// them as copied and keeps them UNIQUE without generating them, so an id that
					// is already in history cannot be copied again.
					sql = "CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
					db.execSQL(sql); Log.i("CRATE_TABLE_PEDIDOS_PERCEPCIONES", "OK");
					sql = "CREATE TABLE IF NOT EXISTS HistPedidosPercepciones (PedidosPercepcionesID  INTEGER NOT NULL  UNIQUE , PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)";
					db.execSQL(sql); Log.i("CREATE_TABLE_HIST_PERCEPCIONES", "OK");
				}catch(SQLiteException e) { e.printStackTrace(); }
				
				// The view and the trigger rebuild share this try, so a failure in the view
				// statements also skips the trigger.
				try {
					// Dropping first is needed because CREATE VIEW IF NOT EXISTS leaves an
					// existing view as it is, so the new column list would never take effect.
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
				db.execSQL(sql);
				sql = "CREATE TRIGGER IF NOT EXISTS trg_EliminoPedidos BEFORE DELETE ON PedidosEnca FOR EACH ROW BEGIN INSERT INTO HistPedidosEnca SELECT * FROM PedidosEnca WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosItems (ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID, IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado, ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones) SELECT ItemsID, EncaID, ArticulosID, PrecioVenta, Bultos, Unidades, Dcto, TotalItem, PrecioLista, ValoresIvaID,IvaImporte, IvaPje, TotalItemNoGravado, TotalItemGravado, DtoItemImp, Exportado,ListaDirecta, Oferta, PrecioOriginal, Dto2, Dto3, ArticulosPromocionesID, PromoItem, PromoListaDirecta,PromoOferta, PorcentajeLista, ImpuestosInternosPje, ImpuestosInternosImp, FletePje, FleteImp, Costo, PjeLD, DescuentoAcciones FROM PedidosItems  WHERE EncaID = OLD.EncaID; INSERT INTO HistPedidosPercepciones SELECT * FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; INSERT INTO HistPedidoSinVenta SELECT * FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidoSinVenta WHERE EncaID = OLD.EncaID; DELETE FROM PedidosPercepciones WHERE PedidosEncaID = OLD.EncaID; DELETE FROM PedidosItems WHERE EncaID = OLD.EncaID; END";
				db.execSQL(sql);
			}
			else if(news > 13) {
				
				// These are the same statements as in the news > 16 branch but without try blocks,
				// so any column that already exists aborts the upgrade.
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
				
				// CREATE TABLE IF NOT EXISTS does nothing on an existing table, so these three can
				// run again without failing, unlike the ALTERs above.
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
				db.execSQL(sql);
				// CantidadEntreD INTEGER
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN CantidadEntreD INTEGER";
				db.execSQL(sql);
				// CantidadEntreH INTEGER
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN CantidadEntreH INTEGER";
				db.execSQL(sql);
				
			}
			else if(news > 11) {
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
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN AptoKosher BOOL";
				db.execSQL(sql);
				
				sql = "ALTER TABLE Articulos ADD COLUMN Veganos BOOL";
				db.execSQL(sql);
			}
			else if(news > 9) {
				// agregamos los campos ImporteUnico y ImportePromo
				sql = "ALTER TABLE ArticulosPromociones ADD COLUMN ImporteUnico BOOL";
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
				db.execSQL(sql);
				
				sql = "ALTER TABLE HistPedidosItems ADD COLUMN PorcentajeLista DOUBLE";
				db.execSQL(sql);
			}
			else if(news > 7) {
				/*
				 * EN ESTA VERSION INCLUIMOS LOS POOL DE LISTAS DE PRECIOS 
				 */
				sql = "ALTER TABLE Clientes ADD COLUMN NroLista INTEGER";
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
				
				// Runs for each deleted item row, including the deletes made inside
				// trg_EliminoPedidos. It copies the item's promotion rows to history before
				// removing them. HistPedidosItemsPromociones keeps the id UNIQUE, so each row can
				// be archived only once.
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
				// One try covers all of these, so if Dto2 already exists, none of the later
				// columns are added, RecargoFlete included. The error is only logged.
				try {
					// ALTER TABLES, AGREGANDO LAS COLUMNAS PARA EL DTO2 Y DTO3
					sql = "ALTER TABLE PedidosItems ADD  COLUMN Dto2 DOUBLE";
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
					db.execSQL(sql);
					
					Log.i("ALTER TABLE PEDIDOS ITEMS","OK");
					
					// AGREGO LA COLUMNA PRECIO ORIGINAL A LA TABLA HIST PEDIDOSITEMS
					sql = "ALTER TABLE HistPedidosItems ADD  COLUMN PrecioOriginal DOUBLE";
					db.execSQL(sql);
					
					Log.i("ALTER TABLE HIST PEDIDOS ITEMS","OK");
					
					// REINICIO LA FECHA DE ACTUALIZACION DE ARTICULOS
					sql = "UPDATE Actualizaciones SET FechaUltimaMod = '01-01-2000' WHERE Tabla = 'Articulos'";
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
