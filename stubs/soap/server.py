#!/usr/bin/env python3
"""Stand-in for the company's SOAP web service (WebService.asmx), written for this project.

The real service can't be had here. This one serves, from a JSON data file, the methods the app
calls (see /work/shared/SOAP.md and the *WebService.java classes): login and vendor data, the
catalogues, clients and balances of a vendor, and the order / receipt uploads, which it checks
and keeps as JSON lines.

    python3 server.py DATA.json PORT [RECEIVED.jsonl]

Serves on 127.0.0.1:PORT (0 = any free port) and prints `PORT <n>`, then `RECEIVED <path>` (where
the uploads are appended; default: a new file in the system temp dir). It is meant to be the
target of the JVM's http.proxyHost/http.proxyPort, so requests come with absolute URIs such as
`POST http://soap-server.example/WebService.asmx`; plain `/WebService.asmx` works too.
SOAP 1.1 only. Set SOAP_STUB_VERBOSE=1 to log every request on stderr.
"""
import datetime
import json
import os
import re
import sys
import tempfile
import threading
import traceback
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

NS = "http://tempuri.org/"
HOSTS = {"soap-server.example", "soap.example", "soap-service.example", "ventas-ws.example",
         "127.0.0.1", "localhost"}
VERBOSE = os.environ.get("SOAP_STUB_VERBOSE") == "1"

# Reply keys and the fields of each row, in the order SOAP.md lists them (the app reads every one).
FIELDS = {
    "Clientes": "ClientesID RazonSocial NombreFantasia Domicilio CodigoPostal Localidad NroCuit "
                "CondicionesIvaDescrip VendedoresID Descuento Recargo Activo FechaUltimaMod RecargoFlete "
                "LugarEntrega NroLista PercepExDesde PercepExHasta",
    "Articulos": "ArticulosID ArticulosCodigo ArticulosDescripcion Presentacion ValorIva PrecioVenta "
                 "FechaUltimaMod DescripcionCompleta StockCondicional ValoresIvaID Activo ListaDirecta "
                 "LineasID SublineasID EnListaPrecio PrecioOferta Lista1 Lista2 Lista3 Lista4 Lista5 Lista6 "
                 "AptoCeliacos AptoKosher Veganos Costo Impuesto2 Flete ArticulosMarcasID "
                 "DescripcionListaPrecios ArticulosPresenta",
    "ArticulosPromociones": "ArticulosPromocionesID ArticulosID ListaDirecta Oferta ImporteUnico ImportePromo "
                            "SolicitarCantidad CantidadEntreD CantidadEntreH",
    "ArticulosPromocionesItems": "ArticulosPromocionesItemsID ArticulosPromocionesID ArticulosID Cantidad "
                                 "DescuentoPje ImporteVenta TotalItem PermiteRelacionados",
    "ArticulosPromocionesRelacionados": "ArticulosPromocionesRelacionadosID ArticulosPromocionesID ArticulosID",
    "Lineas": "LineasID LineasDescripcion",
    "Sublineas": "SublineasID LineasID SublineaDescrip",
    "TiposPagos": "TiposPagosID Descripcion",
    "Bancos": "BancosID NombreDelBanco",
    "RetencionesTipo": "RetencionesTipoID DescripcionRetencion",
    "Percepciones": "Alicuota Iva ImporteMinimo",
    "Proveedores": "ProveedoresID RazonSocial",
    "ArticulosProveedores": "ArticulosProveedoresID ArticulosID ProveedoresID",
    "ArticulosMarcas": "ArticulosMarcasID MarcaDescripcion SublineasID",
    "ArticulosListaDirecta": "ArticulosID PjeL",
    "StockArt": "ArticulosID Unidades",
    "DeudoresVarios": "ClientesID NroComprobante TotalComprobante SaldoComprobante FacturasClientesID "
                      "FechaComprobante RecargoCpbtePje DescuentoCpbtePje ObservacionesImprimir PagosACuentaID "
                      "HayOfertas HayPromos HayAutorizadas",
    "DeudoresVariosItems": "FacturasClientesID Bultos Unidades PrecioIngresado Dto1 Descripcion Dto2 Dto3",
    "Vendedores": "VendedoresID Usuario Password ApellidoyNombres",
}
FIELDS = {k: v.split() for k, v in FIELDS.items()}

# Unique keys, and references that must exist: (table, field, table, field, "" allowed).
KEYS = {"Vendedores": "VendedoresID", "Clientes": "ClientesID", "Articulos": "ArticulosID",
        "Lineas": "LineasID", "Sublineas": "SublineasID", "Proveedores": "ProveedoresID",
        "ArticulosMarcas": "ArticulosMarcasID", "ArticulosPromociones": "ArticulosPromocionesID",
        "ArticulosPromocionesItems": "ArticulosPromocionesItemsID",
        "ArticulosPromocionesRelacionados": "ArticulosPromocionesRelacionadosID",
        "ArticulosProveedores": "ArticulosProveedoresID", "StockArt": "ArticulosID",
        "ArticulosListaDirecta": "ArticulosID", "TiposPagos": "TiposPagosID", "Bancos": "BancosID",
        "RetencionesTipo": "RetencionesTipoID", "DeudoresVarios": "FacturasClientesID"}
REFS = [("Clientes", "VendedoresID", "Vendedores", False), ("Sublineas", "LineasID", "Lineas", False),
        ("Articulos", "LineasID", "Lineas", False), ("Articulos", "SublineasID", "Sublineas", False),
        ("Articulos", "ArticulosMarcasID", "ArticulosMarcas", True),
        ("ArticulosMarcas", "SublineasID", "Sublineas", False),
        ("ArticulosProveedores", "ArticulosID", "Articulos", False),
        ("ArticulosProveedores", "ProveedoresID", "Proveedores", False),
        ("ArticulosListaDirecta", "ArticulosID", "Articulos", False), ("StockArt", "ArticulosID", "Articulos", False),
        ("ArticulosPromociones", "ArticulosID", "Articulos", False),
        ("ArticulosPromocionesItems", "ArticulosPromocionesID", "ArticulosPromociones", False),
        ("ArticulosPromocionesItems", "ArticulosID", "Articulos", False),
        ("ArticulosPromocionesRelacionados", "ArticulosPromocionesID", "ArticulosPromociones", False),
        ("ArticulosPromocionesRelacionados", "ArticulosID", "Articulos", False),
        ("DeudoresVarios", "ClientesID", "Clientes", False),
        ("DeudoresVariosItems", "FacturasClientesID", "DeudoresVarios", False)]

# Uploads: parts and the record width of each part, as the app builds them.
UPLOADS = {
    "guardarPedidos": {5: ("ActualizarBD.convertirDatos: ENCA, ITEMS, PROMOS, PERCEP, SINVENTA", [18, 30, 11, 4, 5]),
                       2: ("EnviarPedidosCargados.convertirDatos: ENCA, ITEMS", [15, 15])},
    "guardarRecibos": {6: ("ActualizarBD.convertirDatosRecibos: REC, ITEMS, PAGOS, RET, DESC, CONV",
                           [12, 11, 9, 7, 5, 4])},
}


class Fault(Exception):
    """Answered as HTTP 500 with a soap:Fault."""

    def __init__(self, msg, code="soap:Client"):
        super().__init__(msg)
        self.code = code


def load_data(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    problems = []
    for table, fields in FIELDS.items():
        rows = data.setdefault(table, [])
        for i, row in enumerate(rows):
            missing = [f for f in fields if f not in row]
            if missing:
                problems.append(f"{table}[{i}] lacks {', '.join(missing)}")
        if table in KEYS:
            ids = [str(r.get(KEYS[table])) for r in rows]
            dup = {x for x in ids if ids.count(x) > 1}
            if dup:
                problems.append(f"{table}: duplicate {KEYS[table]} {sorted(dup)}")
    for table, field, target, empty_ok in REFS:
        known = {str(r.get(KEYS[target])) for r in data[target]}
        for r in data[table]:
            v = r.get(field)
            if not (empty_ok and v in ("", None)) and str(v) not in known:
                problems.append(f"{table} {field}={v!r}: no such {target}")
    if problems:
        raise ValueError("; ".join(problems))
    return data


def text(v):
    """A value as the service writes it: True/False, plain numbers, "" for null."""
    if v is None:
        return ""
    if isinstance(v, bool):
        return "True" if v else "False"
    return str(v)


def rows(table, source):
    return {table: [{f: text(r[f]) for f in FIELDS[table]} for r in source]}


def parse_date(s, name):
    """dd-MM-yyyy or dd/MM/yyyy (optional time), or ISO; "" -> None."""
    s = (s or "").strip()
    if not s:
        return None
    m = re.match(r"^(\d{1,2})[-/](\d{1,2})[-/](\d{4})(?:[ T](\d{1,2}):(\d{2})(?::(\d{2}))?)?", s)
    try:
        if m:
            d, mo, y, h, mi, sec = (int(x or 0) for x in m.groups())
            return datetime.datetime(y, mo, d, h, mi, sec)
        return datetime.datetime.fromisoformat(s)
    except ValueError:
        pass
    raise Fault(f"String '{s}' was not recognized as a valid DateTime ({name}).")


def vendor_id(params):
    v = (params.get("iVendedoresID") or "").strip()
    if not re.fullmatch(r"-?\d+", v):
        raise Fault(f"Input string '{v}' was not in a correct format (iVendedoresID).")
    return int(v)


def since(source, date, field="FechaUltimaMod"):
    """Rows whose date field is on or after date (all rows when date is None)."""
    if date is None:
        return list(source)
    out = []
    for r in source:
        try:
            d = parse_date(str(r.get(field, "")), field)
        except Fault:
            d = None
        if d is None or d >= date:
            out.append(r)
    return out


class Service:
    def __init__(self, data, received_path):
        self.data = data
        self.received_path = received_path
        self.lock = threading.Lock()

    def call(self, method, params, host):
        if method in UPLOADS:
            return self.upload(method, params, host)
        handler = getattr(self, "m_" + method, None)
        if handler is None:
            raise Fault(f"Server did not recognize the method '{method}'.")
        return handler(params)

    # --- session ---------------------------------------------------------------------------
    def m_login(self, p):
        user, password = p.get("strUser") or "", p.get("strPass") or ""
        for v in self.data["Vendedores"]:
            if user == str(v["Usuario"]) and password == str(v["Password"]):
                return text(v["VendedoresID"])
        return "-1"

    def m_obtenerDatosVendedor(self, p):
        vid = vendor_id(p)
        for v in self.data["Vendedores"]:
            if str(v["VendedoresID"]) == str(vid):
                return text(v["ApellidoyNombres"])
        raise Fault(f"Vendedor {vid} inexistente.", "soap:Server")

    # --- a vendor's clients and balances ---------------------------------------------------
    def clients_of(self, vid):
        return [c for c in self.data["Clientes"] if str(c["VendedoresID"]) == str(vid)]

    def m_listadoClientes(self, p):
        vid = vendor_id(p)
        date = parse_date(p.get("dtFechaUltimaActualizacion"), "dtFechaUltimaActualizacion")
        return rows("Clientes", since(self.clients_of(vid), date))

    def invoices_of(self, vid):
        ids = {str(c["ClientesID"]) for c in self.clients_of(vid)}
        return [d for d in self.data["DeudoresVarios"] if str(d["ClientesID"]) in ids]

    def m_obtenerSaldoClientes(self, p):
        # FechaUltimaAct is checked but the rows carry no change date: all open vouchers go out.
        vid = vendor_id(p)
        parse_date(p.get("FechaUltimaAct"), "FechaUltimaAct")
        return rows("DeudoresVarios", self.invoices_of(vid))

    def m_obtenerDeudoresVariosItems(self, p):
        vid = vendor_id(p)
        date = parse_date(p.get("strFechaFactura"), "strFechaFactura")
        ids = {str(d["FacturasClientesID"]) for d in since(self.invoices_of(vid), date, "FechaComprobante")}
        return rows("DeudoresVariosItems", [i for i in self.data["DeudoresVariosItems"]
                                            if str(i["FacturasClientesID"]) in ids])

    # --- catalogues --------------------------------------------------------------------------
    def m_articulosActualizados(self, p):
        date = parse_date(p.get("dtFechaUltimaActualizacion"), "dtFechaUltimaActualizacion")
        return rows("Articulos", since(self.data["Articulos"], date))

    def catalogue(table, dated=False):
        def handler(self, p):
            if dated:  # the app sends a date; these rows have none to filter on
                parse_date(p.get("dtFechaUltimaActualizacion"), "dtFechaUltimaActualizacion")
            return rows(table, self.data[table])
        return handler

    m_articulosPromociones = catalogue("ArticulosPromociones", True)
    m_articulosPromocionesItems = catalogue("ArticulosPromocionesItems", True)
    m_articulosPromocionesRelacionados = catalogue("ArticulosPromocionesRelacionados", True)
    m_obtenerLineas = catalogue("Lineas")
    m_obtenerSublineas = catalogue("Sublineas")
    m_obtenerTiposPagos = catalogue("TiposPagos")
    m_obtenerBancos = catalogue("Bancos")
    m_obtenerRetencionesTipo = catalogue("RetencionesTipo")
    m_obtenerPercepciones = catalogue("Percepciones")
    m_obtenerProveedores = catalogue("Proveedores")
    m_obtenerArticulosProveedores = catalogue("ArticulosProveedores")
    m_obtenerArticulosMarcas = catalogue("ArticulosMarcas")
    m_obtenerArticulosListaDirecta = catalogue("ArticulosListaDirecta")
    m_obtenerStockTotArt = catalogue("StockArt")
    del catalogue

    # --- uploads -----------------------------------------------------------------------------
    def upload(self, method, p, host):
        raw = p.get("strJson")
        entry = {"time": datetime.datetime.now().isoformat(timespec="seconds"), "host": host,
                 "method": method}
        try:
            data, form, warnings = check_upload(method, raw)
            entry.update(ok=True, form=form, counts=[len(part) for part in data], strJson=data)
            if warnings:
                entry["warnings"] = warnings
            reply = "OK"
        except ValueError as e:
            reply = f"ERROR: {e}"
            entry.update(ok=False, error=str(e), strJson=raw)
        entry["reply"] = reply
        with self.lock, open(self.received_path, "a", encoding="utf-8") as f:
            f.write(json.dumps(entry, ensure_ascii=False) + "\n")
        return reply


def check_upload(method, raw):
    """Returns (parsed, form, warnings) or raises ValueError with the reason it is refused."""
    if raw is None or not raw.strip():
        raise ValueError("strJson vacío")
    try:
        data = json.loads(raw)
    except ValueError as e:
        raise ValueError(f"strJson no es JSON válido ({e})")
    forms = UPLOADS[method]
    if not isinstance(data, list) or len(data) not in forms:
        got = f"{len(data)} partes" if isinstance(data, list) else type(data).__name__
        raise ValueError(f"se esperaba un array de {' o '.join(map(str, forms))} partes, llegó {got}")
    form, widths = forms[len(data)]
    warnings = []
    for n, part in enumerate(data):
        if not isinstance(part, list):
            raise ValueError(f"la parte {n} no es un array")
        for i, rec in enumerate(part):
            if not isinstance(rec, list):
                raise ValueError(f"el registro {n}.{i} no es un array")
            if any(isinstance(x, (list, dict)) for x in rec):
                raise ValueError(f"el registro {n}.{i} tiene valores no escalares")
            if len(rec) != widths[n]:
                warnings.append(f"registro {n}.{i}: {len(rec)} campos, la app arma {widths[n]}")
    # Links by local id: every part to the headers (receipts: column 1 of parts 1-5; orders: items
    # column 1, percepciones and sin venta column 0), order promos to the items.
    heads = {str(r[0]) for r in data[0] if r}
    items = {str(r[0]) for r in data[1] if r}
    links = {2: [(1, 1, heads)], 5: [(1, 1, heads), (2, 1, items), (3, 0, heads), (4, 0, heads)],
             6: [(n, 1, heads) for n in range(1, 6)]}[len(data)]
    for n, col, known in links:
        for i, rec in enumerate(data[n]):
            if len(rec) > col and str(rec[col]) not in known:
                warnings.append(f"registro {n}.{i}: {rec[col]} no está entre los enviados")
    return data, form, warnings


def esc(s):
    s = re.sub(r"[\x00-\x08\x0b\x0c\x0e-\x1f]", "", s)
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")


def envelope(body):
    return ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope '
            'xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>'
            + body + "</soap:Body></soap:Envelope>").encode("utf-8")


def local(tag):
    return tag.rsplit("}", 1)[-1]


def parse_request(body, soap_action):
    """The method name and its parameters {local name: text} of a SOAP 1.1 request."""
    try:
        root = ET.fromstring(body)
    except ET.ParseError as e:
        raise Fault(f"Malformed XML: {e}")
    if local(root.tag) != "Envelope":
        raise Fault("Not a SOAP envelope.")
    body_el = next((c for c in root if local(c.tag) == "Body"), None)
    call = next(iter(body_el), None) if body_el is not None else None
    if call is None:
        raise Fault("Empty soap:Body.")
    if not call.tag.startswith("{" + NS + "}"):
        raise Fault(f"Method element {call.tag} is not in namespace {NS}.")
    method = local(call.tag)
    action = (soap_action or "").strip().strip('"')
    if action and action != NS + method:
        raise Fault(f"SOAPAction '{action}' does not match the method '{method}'.")
    return method, {local(c.tag): (c.text or "") for c in call}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "WebServiceStub/1.0"

    def log_message(self, fmt, *args):
        if VERBOSE:
            sys.stderr.write("soap-stub: " + (fmt % args) + "\n")

    def target(self):
        """(host, ok) for absolute-URI (proxy) and plain requests to /WebService.asmx."""
        u = urlsplit(self.path)
        host = (u.hostname or (self.headers.get("Host") or "").split(":")[0]).lower()
        known = host in HOSTS or not u.hostname
        return host, known and u.path.lower() == "/webservice.asmx"

    def send(self, status, payload, ctype="text/xml; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        host, ok = self.target()
        if not ok:
            return self.send(404, b"Not found\n", "text/plain; charset=utf-8")
        names = sorted([m[2:] for m in dir(Service) if m.startswith("m_")] + list(UPLOADS))
        self.send(200, ("WebService stand-in. POST SOAP 1.1 for: " + ", ".join(names) + "\n")
                  .encode(), "text/plain; charset=utf-8")

    def do_POST(self):
        body = self.read_body()
        host, ok = self.target()
        if not ok:
            return self.send(404, b"Not found\n", "text/plain; charset=utf-8")
        method = "?"
        try:
            method, params = parse_request(body, self.headers.get("SOAPAction"))
            result = self.server.service.call(method, params, host)
            if not isinstance(result, str):
                result = json.dumps(result, ensure_ascii=False, separators=(",", ":"))
            self.send(200, envelope(f'<{method}Response xmlns="{NS}"><{method}Result>{esc(result)}'
                                    f"</{method}Result></{method}Response>"))
        except Fault as f:
            self.fault(f.code, str(f))
        except Exception as e:  # a bug here: say so on stderr and to the caller
            traceback.print_exc(file=sys.stderr)
            self.fault("soap:Server", f"Server was unable to process request ({method}): {e}")

    def fault(self, code, msg):
        self.send(500, envelope(f"<soap:Fault><faultcode>{code}</faultcode><faultstring>{esc(msg)}"
                                "</faultstring><detail /></soap:Fault>"))


def main(argv):
    if len(argv) not in (3, 4) or not argv[2].isdigit():
        sys.stderr.write("usage: server.py DATA.json PORT [RECEIVED.jsonl]\n")
        return 2
    try:
        data = load_data(argv[1])
    except (OSError, ValueError) as e:
        sys.stderr.write(f"server.py: bad data file {argv[1]}: {e}\n")
        return 2
    if len(argv) == 4:
        received = os.path.abspath(argv[3])
    else:
        fd, received = tempfile.mkstemp(prefix="soap-stub-received-", suffix=".jsonl")
        os.close(fd)
    open(received, "a").close()
    server = ThreadingHTTPServer(("127.0.0.1", int(argv[2])), Handler)
    server.daemon_threads = True
    server.service = Service(data, received)
    print(f"PORT {server.server_address[1]}", flush=True)
    print(f"RECEIVED {received}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
