/*
 * Shows a side drawer listing the screens in PANTALLAS and puts the chosen screen's fragment into
 * content_frame. onCreate fills the list, sends every tap to mostrarPantalla with the tapped
 * position, and shows position 0 only on a fresh start. The action bar's home button opens or
 * closes the same drawer. mostrarPantalla relies on its switch cases and PANTALLAS sharing one
 * order: it takes the fragment from the switch and the title and checked entry from the array.
 */
package com.wellelia.marcam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

// **********************************************
// ACTIVIDAD PRINCIPAL: MENU LATERAL Y CONTENEDOR DE PANTALLAS
// **********************************************
public class MainActivity extends SherlockFragmentActivity
{
	// PANTALLAS DEL MENU, EN EL ORDEN DE LA LISTA
	static final String[] PANTALLAS = { "Inicio", "Actualizar BD", "Clientes", "Pedidos cargados",
		"Enviar pedidos", "Exportar pedidos", "Pedidos exportados", "Pedidos eliminados", "Cobros realizados",
		"Cobros exportados", "Exportar cobranza", "Stock de artículos", "Lista de precios", "Acerca de" };

	private DrawerLayout m_dlMenu;
	private ListView m_lstMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		m_dlMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
		m_lstMenu = (ListView) findViewById(R.id.left_drawer);
		// List positions are the indices of PANTALLAS, so the position handed to mostrarPantalla
		// picks both the fragment and the title.
		m_lstMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PANTALLAS));
		m_lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mostrarPantalla(position);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// LA PRIMERA PANTALLA ES INICIO
		if (savedInstanceState == null)
		{
			// When there is saved state, the fragment manager puts back the fragment that was
			// shown, so replacing it here would reset the screen to Inicio.
			mostrarPantalla(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			if (m_dlMenu.isDrawerOpen(m_lstMenu))
				m_dlMenu.closeDrawer(m_lstMenu);
			else
				m_dlMenu.openDrawer(m_lstMenu);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// PONE LA PANTALLA ELEGIDA EN content_frame
	void mostrarPantalla(int iPosicion)
	{
		Fragment pantalla;
		// Position 0, Inicio, is served by the default case.
		switch (iPosicion)
		{
			case 1: pantalla = new ActualizarDBLogin(); break;
			case 2: pantalla = new BuscarCliente(); break;
			case 3: pantalla = new VerPedidosCargados(); break;
			case 4: pantalla = new EnviarPedidosCargados(); break;
			case 5: pantalla = new ExportarPedidos(); break;
			case 6: pantalla = new VerPedidosExportados(); break;
			case 7: pantalla = new VerPedidosEliminados(); break;
			case 8: pantalla = new VerCobrosRealizados(); break;
			case 9: pantalla = new VerCobrosExportados(); break;
			case 10: pantalla = new ExportarCobranza(); break;
			case 11: pantalla = new VerStockArticulos(); break;
			case 12: pantalla = new ArticulosListaPrecios(); break;
			case 13: pantalla = new AcercaDe(); break;
			default: pantalla = new Inicio(); break;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, pantalla);
		// The commit is carried out later on the main thread, so the new fragment is not yet in
		// content_frame when this method returns.
		ft.commit();

		// For example, position 2 gives the title Clientes, matching the BuscarCliente fragment
		// chosen above.
		setTitle(PANTALLAS[iPosicion]);
		m_lstMenu.setItemChecked(iPosicion, true);
		m_dlMenu.closeDrawer(m_lstMenu);
	}
}
