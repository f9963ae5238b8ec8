/*
 * Shows the article catalogue with stock figures, filtered as the user types, and exports a PDF
 * price list grouped by line and subline. onCreateView wires the search box to the adapter's
 * filter and the PDF button to a dialog with two spinners, then starts cargarArticulos, which
 * loads articles and merges stock off the UI thread before binding the list. pasarAPdf queries
 * articles for the chosen line or subline, builds an HTML page, renders it to A4 PDF with
 * XMLWorker and opens it with a viewer. The static pDialog is shared by both tasks and the pause
 * and resume callbacks. The PDF headings read m_lstLineas and m_lstSublineas, which the dialog's
 * loaders fill first.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VerStockArticulos extends SherlockFragment {

	/**
	 * Every method that queries opens this adapter and closes it again before returning.
	 */
	DBAdapter db;
	ListView mList;
	/**
	 * Full article list; obtenerArticulos reloads it only when empty, and pasarAPdf reuses it
	 * directly for an unfiltered normal-price export.
	 */
	ArrayList<LlenarListaArticulos> arrayList;
	ArticulosListAdapter mListAdap;
	/**
	 * Static and shared by both tasks: onPreExecute creates a dialog only when this is null, and
	 * onPostExecute dismisses it and sets it back to null.
	 */
	private static ProgressDialog pDialog;
	EditText mEditSearch;
	/**
	 * Static so that onResume can check whether a load started earlier is still running.
	 */
	private static cargarArticulos ca;
	private static pasarAPdf pdf;
	InputMethodManager imm;
	Context m_ctxContext;
	Button m_btnPasaraPDF;
	Spinner m_ddlLineas;
	Spinner m_ddlSublineas;
	/**
	 * Both lists hold a placeholder with ID -1 at index 0; the PDF task searches them by ID to
	 * write section headings.
	 */
	ArrayList<Lineas> m_lstLineas;
	ArrayList<Sublineas> m_lstSublineas;
	/**
	 * Static holder of the last PDF failure message, shown in the toast when the task returns no
	 * file.
	 */
	public static String Error;
	Activity act;
	String[] m_aArticulosID;
	String[] m_aArticulosCod;
	String[] m_aArticulosDesc;
	String[] m_aArticulosPrecio;
	String[] m_aArticulosListaDirecta;
	String[] m_aArticulosStock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_ver_stock_articulos, container, false);

		m_ctxContext = rootView.getContext();
		act = getActivity();
		db = new DBAdapter(m_ctxContext);

		// Locking the orientation keeps rotation from recreating the fragment while a task and its
		// progress dialog are active.
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		arrayList = new ArrayList<LlenarListaArticulos>();
		mList = (ListView) rootView.findViewById(R.id.m_lstArticulos);
		// This adapter is not attached to mList; cargarArticulos builds the one that is shown.
		mListAdap = new ArticulosListAdapter(m_ctxContext, arrayList);
		m_btnPasaraPDF = (Button) rootView.findViewById(R.id.m_btnPasaraPDF);
		imm = (InputMethodManager) m_ctxContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		mEditSearch = (EditText) rootView.findViewById(R.id.m_txtBusquedaArticulo);
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// The adapter's filter receives lower-cased text in the device locale.
				String text = mEditSearch.getText().toString().toLowerCase(Locale.getDefault());
				mListAdap.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		m_btnPasaraPDF.setOnClickListener(new View.OnClickListener() {

			// Fields of the listener object, so the selected IDs persist between openings of the
			// dialog; -1 means nothing chosen.
			int iLineasID = -1;
			int iSublineasID = -1;

			@Override
			public void onClick(View v) {
				// Elegir linea y sublinea
				Dialog dialog = new Dialog(m_ctxContext);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.layout_pasar_a_pdf);
				dialog.setTitle("Generar PDF");

				// These fields are repointed to the spinners of each newly built dialog.
				m_ddlLineas = (Spinner) dialog.findViewById(R.id.m_ddlLineas);
				m_ddlSublineas = (Spinner) dialog.findViewById(R.id.m_ddlSubLineas);

				// Spinners report their first item once laid out, so the placeholder's -1 reaches
				// cargarSublineas and clears the subline spinner.
				cargarLineas();

				Button btnGenerarPDF = (Button) dialog.findViewById(R.id.m_btnGenerarPDF);
				final RadioButton rbNormal = (RadioButton) dialog.findViewById(R.id.m_rbNormal);
				rbNormal.setChecked(true);

				btnGenerarPDF.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Log.i("LineasID", iLineasID + "");
						Boolean bNormal = rbNormal.isChecked();
						Log.i("NORMAL = ", bNormal ? "TRUE" : "FALSE");

						// With no subline chosen, every subline is loaded into m_lstSublineas
						// (without binding the spinner) so headings can be found for any subline
						// in the export.
						if (iSublineasID == -1) {
							cargarSublineas();
						}

						// The IDs are copied at click time; each click starts a new task and
						// replaces the static pdf reference.
						pdf = new pasarAPdf(iLineasID, iSublineasID, bNormal);
						pdf.execute();
					}
				});

				m_ddlLineas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long iIndex) {

						Log.i("ITEM SELECTED INDEX: ", "" + iIndex);
						// Reading the ID from the selected object rather than the position means
						// the placeholder yields -1.
						iLineasID = ((Lineas) m_ddlLineas.getSelectedItem()).lineasID();
						Log.i("ITEM SELECTED ID: ", "" + iLineasID);

						int iSelLineasID = iLineasID;
						cargarSublineas(iSelLineasID);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				m_ddlSublineas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long iIndex) {

						Log.i("ITEM SELECTED INDEX: ", "" + iIndex);
						iSublineasID = ((Sublineas) m_ddlSublineas.getSelectedItem()).sublineasID();
						Log.i("ITEM SELECTED ID: ", "" + iSublineasID);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				dialog.show();

			}

			// For a positive line ID, binds that line's sublines behind a placeholder; otherwise
			// clears the spinner and resets iSublineasID. The database is closed on both branches.
			private void cargarSublineas(int iSelLineasID) {
				db.open();
				Log.i("DB", "OPENED");
				Log.i("CARGANDO SUBLINEAS", "BEGIN");

				if (iSelLineasID > 0) {
					ArrayList<HashMap<String, String>> sublineas = db.obtenerSublineas(iSelLineasID);
					db.close();
					Log.i("DB", "CLOSED");

					m_lstSublineas = new ArrayList<Sublineas>();
					m_lstSublineas.add(new Sublineas(-1, -1, "SUBLINEAS"));

					for (HashMap<String, String> map : sublineas) {
						// Integer.parseInt throws NumberFormatException if a row lacks an ID or
						// holds non-numeric text.
						m_lstSublineas.add(new Sublineas(Integer.parseInt(map.get("SublineasID")), Integer.parseInt(map.get("LineasID")), map.get("SublineaDescrip")));
					}

					ArrayAdapter<Sublineas> adapter = new ArrayAdapter<Sublineas>(m_ctxContext, R.layout.layout_spinner, m_lstSublineas);
					adapter.setDropDownViewResource(R.layout.layout_spinner);

					m_ddlSublineas.setAdapter(adapter);
					Log.i("CARGANDO SUBLINEAS", "END");
				} else {
					db.close();
					Log.i("DB", "CLOSED");
					m_ddlSublineas.setAdapter(null);
					iSublineasID = -1;
				}
			}

			private void cargarLineas() {
				db.open();
				Log.i("DB", "OPENED");
				Log.i("CARGANDO LINEAS", "BEGIN");

				ArrayList<HashMap<String, String>> lineas = db.obtenerLineas();
				db.close();
				Log.i("DB", "CLOSED");

				// The list is rebuilt on each dialog opening, with the "LINEAS" placeholder at
				// index 0.
				m_lstLineas = new ArrayList<Lineas>();
				m_lstLineas.add(new Lineas(-1, "LINEAS"));

				for (HashMap<String, String> map : lineas) {
					m_lstLineas.add(new Lineas(Integer.parseInt(map.get("LineasID")), map.get("LineasDescripcion")));
				}

				ArrayAdapter<Lineas> adapter = new ArrayAdapter<Lineas>(m_ctxContext, R.layout.layout_spinner, m_lstLineas);
				adapter.setDropDownViewResource(R.layout.layout_spinner);

				m_ddlLineas.setAdapter(adapter);
				Log.i("CARGANDO LINEAS", "END");

			}

			// Unlike the one-argument overload, this only refills m_lstSublineas, for every line,
			// and leaves the spinner untouched.
			public void cargarSublineas() {
				db.open();
				Log.i("DB", "OPENED");
				Log.i("CARGANDO SUBLINEAS", "BEGIN");

				ArrayList<HashMap<String, String>> sublineas = db.obtenerSublineas();
				db.close();
				Log.i("DB", "CLOSED");

				m_lstSublineas = new ArrayList<Sublineas>();
				m_lstSublineas.add(new Sublineas(-1, -1, "SUBLINEAS"));

				for (HashMap<String, String> map : sublineas) {
					m_lstSublineas.add(new Sublineas(Integer.parseInt(map.get("SublineasID")), Integer.parseInt(map.get("LineasID")), map.get("SublineaDescrip")));
				}

				Log.i("CARGANDO SUBLINEAS", "END");
			}
		});

		// A fresh load is started on each view creation, replacing the static ca reference.
		ca = new cargarArticulos();
		ca.execute();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ON PAUSE", "BEGIN");
		// The dialog is dismissed here but its reference is kept, so onResume can show it again.
		if (pDialog != null) {
			Log.i("PDIALOG ON PAUSE", "NOT NULL");
			pDialog.dismiss();
		}

		Log.i("ON PAUSE", "END");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ON RESUME", "BEGIN");
		// The progress dialog is shown again if either task is still running when the fragment
		// returns.
		if (ca != null && ca.getStatus() == AsyncTask.Status.RUNNING) {
			Log.i("CA", "RUNNING");
			if (pDialog != null) {
				pDialog.show();
			}
		}

		if (pdf != null && pdf.getStatus() == AsyncTask.Status.RUNNING) {
			Log.i("PDF", "RUNNING");
			if (pDialog != null) {
				pDialog.show();
			}
		}
		Log.i("ON RESUME", "END");
	}

	@Override
	public void onDestroy() {

		// Hides the soft keyboard if any view still holds focus.
		View focus = act.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		if (arrayList.size() > 0) {
			arrayList.clear();
		}

		Log.i("ARRAY LIST CLEAR", "OK");
		super.onDestroy();
	}

	/**
	 * Runs on the background thread of cargarArticulos; opens the database, loads articles if
	 * needed, merges stock, then closes it.
	 */
	private void obtenerArticulos() {
		db.open();
		Log.i("DATABASE=", "OPENED");

		Log.i("LISTA ARTICULOS", "" + arrayList.size());
		if (arrayList.size() == 0) {
			arrayList = db.obtenerArticulos(true);
		}

		Log.i("Lista Articuloss", "OK");

		Log.i("Lista Articulos SIZE", "" + arrayList.size());

		Log.i("ID, COD, DESC LOADED", "OK");

		Log.i("LOADING STOCK", "START");
		// For each article, the stock rows are scanned until one has the same ArticulosID.
		// Example: article 12 and row {ArticulosID "12", Unidades "3.5"} give stock 3.5. Articles
		// with no row are not updated.
		ArrayList<HashMap<String, String>> artStock = db.obtenerListaStockArticulos();
		for (int i = 0; i < arrayList.size(); i++) {
			int iArticulosID = Integer.parseInt(arrayList.get(i).getArticulosID());
			for (HashMap<String, String> map : artStock) {
				if (Integer.parseInt(map.get("ArticulosID")) == iArticulosID) {
					double dStock = Double.parseDouble(map.get("Unidades"));

					arrayList.get(i).setArticulosStock(dStock);
					break;
				}
			}
		}
		Log.i("LOADING STOCK", "END");

		db.close();
		Log.i("DATABASE=", "CLOSED");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	/**
	 * toString returns the description, which is what the ArrayAdapter shows in the spinner.
	 */
	public class Lineas {
		private int mLineasID;
		private String mDescripcion;

		public Lineas(int iLineasID, String Descripcion) {
			mLineasID = iLineasID;
			mDescripcion = Descripcion;
		}

		public int lineasID() {
			return mLineasID;
		}

		public String lineasDescrip() {
			return mDescripcion;
		}

		@Override
		public String toString() {

			return mDescripcion;
		}
	}

	/**
	 * Carries its parent line ID along with its own ID and description.
	 */
	public class Sublineas {
		private int mSublineasID;
		private int mLineasID;
		private String mDescripcion;

		public Sublineas(int iSublineasID, int iLineasID, String Descripcion) {
			mSublineasID = iSublineasID;
			mLineasID = iLineasID;
			mDescripcion = Descripcion;
		}

		public int sublineasID() {
			return mSublineasID;
		}

		public int lineasID() {
			return mLineasID;
		}

		public String sublineasDescrip() {
			return mDescripcion;
		}

		@Override
		public String toString() {

			return mDescripcion;
		}
	}

	class cargarArticulos extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only when none is showing, so an existing one is reused.
			if (pDialog == null) {
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Cargando listado. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				obtenerArticulos();

				// Adapter binding must happen on the UI thread; the current search text is
				// reapplied so typing done during the load still filters.
				act.runOnUiThread(new Runnable() {
					public void run() {

						Log.i("LIST CREATED", "OK");
						mListAdap = new ArticulosListAdapter(m_ctxContext, arrayList);
						mList.setAdapter(mListAdap);

						String text = mEditSearch.getText().toString().toLowerCase(Locale.getDefault());
						if (text != "") {
							mListAdap.filter(text);
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog != null) {
				pDialog.dismiss();
				// Clearing the reference lets the next task create its own dialog and stops
				// onResume from showing a finished one.
				pDialog = null;
			}
		}
	}

	/**
	 * Receives the line ID, subline ID and price mode from the dialog; returns the written file,
	 * or null on failure.
	 */
	class pasarAPdf extends AsyncTask<Void, Void, File> {

		int mLineasID;
		int mSublineasID;
		Boolean mNormal;

		public pasarAPdf(int iLineasID, int iSublineasID, Boolean bNormal) {
			mLineasID = iLineasID;
			mSublineasID = iSublineasID;
			mNormal = bNormal;
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (pDialog == null) {
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Generando Archivo. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		// Escapa el texto de datos antes de insertarlo en el HTML del PDF
		private String escaparHtml(String s) {
			// Null passes through unchanged; other text has HTML special characters encoded.
			return s == null ? null : TextUtils.htmlEncode(s);
		}

		@Override
		protected File doInBackground(Void... params) {
			File myFile;
			FileOutputStream fos = null;
			try {
				Log.i("PASAR A PDF", "BEGIN");

				// The export always uses the same name, so each run overwrites the previous file.
				String fileName = "ListadoArticulos.pdf";
				if (isExternalStorageAvailableForRW()) {

					// The app-specific directory on external storage.
					myFile = new File(m_ctxContext.getExternalFilesDir(null), fileName);
					Log.i("File=", myFile.getAbsolutePath());

					if (myFile.exists() || myFile.createNewFile()) {
						fos = new FileOutputStream(myFile);
						Log.i("DIRECTORIO CREADO", "OK");

						Log.i("CREACION de ARCHIVO", "BEGIN");

						Document doc = new Document(PageSize.A4);

						// The writer must be bound to the document before open so that content
						// reaches fos.
						PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);
						doc.open();

						doc.addAuthor("MAR-CAM");
						doc.addCreator("VENDEDOR");
						doc.addSubject("LISTADO ARTICULOS");
						doc.addCreationDate();

						Log.i("CREAR HTML", "BEGIN");

						XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
						String htmlAPdf = "<html>";
						htmlAPdf += "<head><style>table {font-family: arial, sans-serif;border-collapse: collapse;width: 100%;font-size:0.5em;}"
								+ "h3 {    text-align: center;    font-family: arial, sans-serif;}"
								+ "td, th {border: 1px solid #dddddd;text-align: left;padding: 8px;}"
								+ "	tfoot td{border: none}"
								+ "tr:nth-child(even) {background-color: #dddddd;}</style><h3>Listado ARTICULOS</h3></head>";
						htmlAPdf += "<body>";

						int iLineasID = -1;
						int iSublineasID = -1;
						boolean tOpened = false;
						ArrayList<LlenarListaArticulos> articulos = new ArrayList<LlenarListaArticulos>();

						db.open();
						if (mLineasID > 0 && mSublineasID <= 0) {
							articulos = db.obtenerArticulos(mLineasID, -1, mNormal, true);
						} else if (mSublineasID > 0) {
							articulos = db.obtenerArticulos(-1, mSublineasID, mNormal, true);
						} else {
							if (!mNormal) {
								articulos = db.obtenerArticulos(-1, -1, mNormal, true);
							} else {
								articulos = arrayList;
							}
						}
						db.close();

						Log.i("Cantidad Articulos = ", articulos.size() + "");
						// Filters are reapplied in memory: matching line, matching subline,
						// flagged for the price list, and a positive price.
						for (int i = 0; i < articulos.size(); i++) {
							if (mLineasID > 0) {
								if (mLineasID != Integer.parseInt(articulos.get(i).getLineasID())) {
									continue;
								}
							}

							if (mSublineasID > 0) {
								if (mSublineasID != Integer.parseInt(articulos.get(i).getSublineasID())) {
									continue;
								}
							}

							// Boolean.valueOf is true only for the text "true", ignoring case;
							// anything else, null included, skips the article.
							if (!Boolean.valueOf(articulos.get(i).getEnListaPrecio())) {
								continue;
							}

							String sCod = articulos.get(i).getArticulosCod();
							String sDesc = articulos.get(i).getArticulosDesc();
							String sPrecio = "";
							if (mNormal) {
								sPrecio = articulos.get(i).getArticulosPrecio();
							} else {
								sPrecio = articulos.get(i).getListaDirecta();
							}

							// Blank, zero or negative prices are skipped; non-numeric text throws
							// and ends in the catch below with no file.
							if (sPrecio.trim().isEmpty() || Double.parseDouble(sPrecio) <= 0) {
								continue;
							}

							int l;
							// A line heading is written only when the line ID differs from the
							// previous article's, so grouping follows the order the articles come
							// in.
							if (iLineasID != Integer.parseInt(articulos.get(i).getLineasID())) {
								iLineasID = Integer.parseInt(articulos.get(i).getLineasID());

								// If the ID is not in m_lstLineas, no heading is written and any
								// open table stays open.
								for (l = 0; l < m_lstLineas.size(); l++) {
									if (m_lstLineas.get(l).lineasID() == iLineasID) {
										if (tOpened) {
											Log.i("TABLE", "CLOSE");
											htmlAPdf += "</table>";
											tOpened = false;
										}

										String sLinea = m_lstLineas.get(l).lineasDescrip();
										Log.i("LINEA: ", sLinea);
										htmlAPdf += "<h4><u>" + escaparHtml(sLinea) + "</u></h4>";
										break;
									}
								}
							}

							// A subline change closes the current table and writes the heading. It
							// then opens a new table whose price column is titled by the chosen
							// mode.
							if (iSublineasID != Integer.parseInt(articulos.get(i).getSublineasID())) {
								iSublineasID = Integer.parseInt(articulos.get(i).getSublineasID());

								for (l = 0; l < m_lstSublineas.size(); l++) {

									if (m_lstSublineas.get(l).sublineasID() == iSublineasID) {
										if (tOpened) {
											Log.i("TABLE", "CLOSE");
											htmlAPdf += "</table>";
											tOpened = false;
										}

										String sSublinea = m_lstSublineas.get(l).sublineasDescrip();
										Log.i("SUBLINEA: ", sSublinea);
										htmlAPdf += "<h5>" + escaparHtml(sSublinea) + "</h5>";

										if (!tOpened) {
											htmlAPdf += "<table>";
											Log.i("TABLE", "OPEN");
											htmlAPdf += "<tr style='background-color: #dddddd;'>";
											htmlAPdf += ("<th style='text-align:center'>Codigo</th><th>Descripcion</th><th style='text-align:right'>")
													+ (mNormal ? "Precio" : "L. Directa") + "</th></tr>";
											tOpened = true;
										}
										break;
									}
								}
							}

							htmlAPdf += "<tr>";
							htmlAPdf += "<td style='text-align:center'>" + escaparHtml(sCod) + "</td>";
							htmlAPdf += "<td>" + escaparHtml(sDesc) + "</td>";
							// Two decimals in the default locale: "12.5" prints as 12.50, or 12,50
							// where the comma is the decimal mark.
							htmlAPdf += "<td style='text-align:right'>" + String.format("%.2f", Double.parseDouble(sPrecio)) + "</td>";
							htmlAPdf += "</tr>";
						}
						if (tOpened) {
							htmlAPdf += "</table>";
						}
						htmlAPdf += "</body>";
						htmlAPdf += "</html>";
						Log.i("CREAR HTML", "END");

						// XMLWorker renders the HTML into the document; closing it completes the
						// PDF, and the finally block closes the stream.
						StringReader reader = new StringReader(htmlAPdf);
						worker.parseXHtml(pdfWriter, doc, reader);
						doc.close();

						Log.i("PASAR A PDF", "END");
						return myFile;
					} else {
						throw new Exception("No se pudo CREAR el DIRECTORIO.");
					}

				} else {
					throw new Exception("Directorio NO disponible para RW.");
				}

			} catch (FileNotFoundException fnfe1) {
				// Failures keep their message in Error and return null, which leads onPostExecute
				// to show an error toast.
				Log.e("ERROR", fnfe1.getMessage());
				Error = fnfe1.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage());
				Error = e.getMessage();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		private boolean isExternalStorageAvailableForRW() {
			String extStorageState = Environment.getExternalStorageState();
			Log.i("Storage State=", extStorageState);

			// Only the mounted state counts; read-only media is reported as unavailable.
			if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}

			return false;
		}

		@Override
		protected void onPostExecute(File archivo) {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			if (archivo != null) {
				try {
					// The authority is the package name plus ".provider" and must match a
					// FileProvider declared by the app.
					Uri uri = FileProvider.getUriForFile(m_ctxContext, m_ctxContext.getPackageName() + ".provider", archivo);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/pdf");
					// The read grant lets the viewer open the content URI; NO_HISTORY keeps the
					// viewer out of the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

					m_ctxContext.startActivity(intent);

				} catch (ActivityNotFoundException anfe) {
					// No installed app can show PDFs, so the user is told instead.
					Toast.makeText(m_ctxContext, "No tiene un APP para Abrir el ARCHIVO!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(m_ctxContext, "Error al Generar PDF!: " + Error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
