package com.wellelia.marcam;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

public class CargarPedidos2 extends SherlockFragment
{
	private DBAdapter db;
	private static ProgressDialog pDialog;
	private PedidoSinVenta pedidoSinVenta;
	Context m_ctxContext;
	Fragment buscarCliente = new BuscarCliente();
	public static boolean m_bPantallaChica = false;
	public static boolean m_bOrientacionCambiada = false; 

	class GuardarPedido extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// pDialog is static, so one dialog is shared by every instance; it is built only when
			// none is showing, and onPostExecute nulls it so the next save builds a new one.
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Grabando Pedido. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			
			int iPedidosEncaID = 0;
			
			try
			{
				db.open();
				
				Log.i("DATABASE", "OPENED");
				
				iPedidosEncaID = InsertarEncabezado();
				
				// -1 from the header insert means failure; throwing sends control to the catch,
				// which returns -1 so onPostExecute shows the error alert.
				if(iPedidosEncaID == -1)
					throw new Exception("ERROR al Guardar ENCABEZADO!");
				
				if(InsertarItems(iPedidosEncaID) == false)
					throw new Exception("ERROR al Guardar ITEMS!");
				
				// The no-sale record is optional; when null, only the header and items are stored
				// under the new ID.
				if(pedidoSinVenta != null)
				{
					Log.i("Pedido SIN VENTA", "NO RESPONDE"+pedidoSinVenta.NoResponde()+ " -- "+ pedidoSinVenta.TieneMercaderia()+" -- "+pedidoSinVenta.Otros()+" -- "+pedidoSinVenta.OtrosMotivo());
					db.GrabarPedidoSinVenta(pedidoSinVenta.NoResponde(), pedidoSinVenta.TieneMercaderia(), pedidoSinVenta.Otros(), pedidoSinVenta.OtrosMotivo(), iPedidosEncaID);
				}
				else
					Log.i("Pedido SIN VENTA", "NULL");
				
				// Temporary items are deleted only after the header, items and optional no-sale
				// record are saved; any earlier failure leaves them in place.
				db.eliminarItemsTemporales();
				
				db.close();
				
				Log.i("DATABASE", "CLOSED");
			}
			catch(Exception e)
			{
				Log.e("ERROR", e.getMessage());
				db.close();
				Log.i("DATABASE", "CLOSED");
				iPedidosEncaID = -1;
			}
			
			return iPedidosEncaID;
		}
		
		@Override
		protected void onPostExecute(final Integer result)
		{
			super.onPostExecute(result);
			
			Log.i("RESULT", "" + result);
			
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			final AlertDialog alert = new AlertDialog.Builder(m_ctxContext).create();
			
			// -1 is the only failure value; any other result is the saved header ID.
			if(result == -1)
			{
				alert.setTitle("ERROR");
				alert.setMessage("Error al cargar el pedido!");
				alert.setCancelable(true);
			}
			else
			{
				alert.setTitle("OK");
				alert.setMessage("El pedido se ha GUARDADO correctamente!");
				// The success alert can't be cancelled, so the user must press OK, which opens the
				// client search.
				alert.setCancelable(false);
			}
			
			alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(result == -1)
						alert.dismiss();
					else
					{
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						
						ft.replace(R.id.content_frame, buscarCliente, "buscarCliente");
						ft.commit();
						
						alert.dismiss();
						
						// Both screen flags are reset only after a successful save.
						m_bOrientacionCambiada = false;
						m_bPantallaChica = false;
					}
				}
			});
			
			alert.show();
		}
	}
	
	public class PercepcionesComprobante
	{
		private double m_dAlicuota;
		private double m_dImporte;
		private double m_dGravado;
		
		public PercepcionesComprobante(double dAlicuota, double dImporte, double dGravado)
		{
			this.m_dAlicuota = dAlicuota;
			this.m_dImporte  = dImporte;
			this.m_dGravado  = dGravado;
		}
		
		public double Alicuota()
		{
			return m_dAlicuota;
		}
		public double Importe()
		{
			return m_dImporte;
		}
		public double Gravado()
		{
			return m_dGravado;
		}
	}
}
