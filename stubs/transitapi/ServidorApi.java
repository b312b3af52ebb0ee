/*
 * Stand-in for the transit API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's calls (shared/design.md's wire format) from datos.json beside
 * this file. authenticate checks the account of the domain and hands out a new random session
 * key; getLines and getAllStops answer only a key that it handed out; avisos checks the Basic
 * authorization that llamarGET sends.
 */
package transitapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorApi {

    private final JSONObject datos;
    private final Set<String> clavesSesion = ConcurrentHashMap.newKeySet();
    private final HttpServer servidor;

    /** Starts serving on 127.0.0.1 at the given port, or a free one for 0. */
    public ServidorApi(int puerto) throws IOException, JSONException {
        try (InputStream in = ServidorApi.class.getResourceAsStream("datos.json")) {
            datos = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /** The base URL that the app's valdaran.api setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    /** The data that it serves, live: a test may change it. */
    public JSONObject getDatos() {
        return datos;
    }

    public void parar() {
        servidor.stop(0);
    }

    private void atender(HttpExchange peticion) throws IOException {
        String metodo = peticion.getRequestURI().getPath().substring(1);
        int estado = 200;
        String respuesta = "";
        try {
            if (peticion.getRequestMethod().equals("GET") && metodo.equals("avisos")) {
                String credenciales = datos.getString("usuarioAvisos") + ":" + datos.getString("claveAvisos");
                String esperada = "Basic " + Base64.getEncoder().encodeToString(credenciales.getBytes(StandardCharsets.UTF_8));
                if (esperada.equals(peticion.getRequestHeaders().getFirst("Authorization"))) {
                    respuesta = new JSONObject().put("message", datos.getJSONArray("avisos").toString()).toString();
                } else {
                    estado = 401;
                }
            } else if (peticion.getRequestMethod().equals("POST")) {
                JSONObject cuerpo = new JSONObject(new String(peticion.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                respuesta = responder(metodo, cuerpo).toString();
            } else {
                estado = 404;
            }
        } catch (IllegalArgumentException | JSONException e) {
            estado = 400;
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        peticion.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        peticion.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
        peticion.getResponseBody().write(bytes);
        peticion.close();
    }

    private JSONObject responder(String metodo, JSONObject cuerpo) throws JSONException {
        JSONObject salida = new JSONObject();
        if (metodo.equals("authenticate")) {
            String clave = new String(Base64.getDecoder().decode(cuerpo.getString("password")), StandardCharsets.UTF_8);
            JSONArray cuentas = datos.getJSONArray("cuentas");
            for (int i = 0; i < cuentas.length(); i++) {
                JSONObject cuenta = cuentas.getJSONObject(i);
                if (cuenta.getInt("domain") == cuerpo.getInt("domain")
                        && cuenta.getString("username").equals(cuerpo.getString("username"))
                        && cuenta.getString("password").equals(clave)) {
                    String sessionKey = UUID.randomUUID().toString();
                    clavesSesion.add(sessionKey);
                    return salida.put("errorId", 0).put("sessionKey", sessionKey);
                }
            }
            return salida.put("errorId", 1);
        }
        String campo = metodo.equals("getLines") ? "lines" : metodo.equals("getAllStops") ? "stops" : null;
        if (campo == null) {
            return salida.put("errorId", 3);
        }
        if (!clavesSesion.contains(cuerpo.optString("sessionKey"))) {
            return salida.put("errorId", 2);
        }
        return salida.put("errorId", 0).put(campo, datos.getJSONArray(campo).toString());
    }
}
