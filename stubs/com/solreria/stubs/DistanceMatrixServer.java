/*
 * Stand-in for the Distance Matrix web service, which cannot be reached here: a small HTTP server
 * on this machine. GET .../distancematrix/json?origins=LAT,LNG&destinations=LAT,LNG answers with
 * rows[0].elements[0] holding the great-circle distance in meters (status OK), or the status
 * NOT_FOUND when a point cannot be read. Start it with
 * java -cp target/classes com.solreria.stubs.DistanceMatrixServer PORT
 * and point the setting distance_matrix_url at http://127.0.0.1:PORT/maps/api/distancematrix/json.
 */
package com.solreria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DistanceMatrixServer {

	public static final String PATH = "/maps/api/distancematrix/json";
	private static final double EARTH_RADIUS_METERS = 6371000;

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static String answer(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		double[] origin = point(params.get("origins"));
		double[] destination = point(params.get("destinations"));
		String element;
		if (origin == null || destination == null) {
			element = "{\"status\":\"NOT_FOUND\"}";
		} else {
			long meters = Math.round(distance(origin, destination));
			// An OK element has no duration field here, unlike the real service, and its text is
			// always in meters.
			element = "{\"status\":\"OK\",\"distance\":{\"text\":\"" + meters + " m\",\"value\":" + meters + "}}";
		}
		return "{\"status\":\"OK\",\"rows\":[{\"elements\":[" + element + "]}]}";
	}

	private static double[] point(String text) {
		if (text == null) {
			return null;
		}
		// Addresses and pipe-separated lists of several points, both accepted by the real service,
		// give NOT_FOUND here.
		String[] parts = text.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Haversine distance in meters. */
	private static double distance(double[] from, double[] to) {
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
				* Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port);
		System.out.println("Distance Matrix stand-in on http://127.0.0.1:"
				+ server.getAddress().getPort() + PATH);
	}
}
