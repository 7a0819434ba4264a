/*
 * Sends encrypted POST requests to a server and returns either the response body or a message for
 * the user, both as a String. comunicacao checks connectivity with validarSeTemInternet, encrypts
 * the parameters with Criptografia, writes them, reads the reply through readStream, and then
 * replaces known database error texts with a friendlier message. The failure paths handled here
 * return Portuguese messages instead of throwing, so callers tell errors from data only by the
 * content.
 */
package br.com.nordelio.bolaotop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class ToolBox {

	public static String comunicacao(String servidor, String parametros, Context context) {
		StringBuilder resultado = new StringBuilder();
		String retorno = "";
		HttpURLConnection conn = null;

        // Encryption and the request happen only when a network is connected; offline, the message
        // returns before any connection is opened.
        if(validarSeTemInternet(context)){
            //iniciando a criptografia dos parametros.
            Criptografia criptografia = new Criptografia();

            try{
                // The body becomes the parameters' bytes in the default charset, then Base64 with
                // the DEFAULT flag, which inserts line breaks, then encrypted, then hex-encoded.
                parametros = Criptografia.bytesToHex(criptografia.encrypt(Base64.encodeToString(parametros.getBytes(), Base64.DEFAULT)));
            }catch(Exception e){
                resultado.append("Erro na criptografia, tente novamente mais tarde.");
                return resultado.toString();
            }
        }else{
            resultado.append("Conexão com a internet nula ou limitada, verifique e tente novamente.");
            return resultado.toString();
        }

		try{

			URL url = new URL(servidor);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			// The writer is closed before getInputStream, so the whole body has been sent when the
			// reply is requested.
			OutputStream fluxoSaida = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fluxoSaida, "UTF-8"));
			writer.write(parametros);
			
			writer.flush();
			writer.close();
			fluxoSaida.close();


            // HttpURLConnection throws IOException here for error statuses, and readStream
            // rethrows read failures; the catch turns both into the service-unavailable message.
            resultado.append(readStream(conn.getInputStream()));
            retorno = resultado.toString();

		}catch(Exception e){
			resultado.append("O serviço bolaotop não respondeu, tente novamente em alguns minutos, ");
            resultado.append(" pedimos antes que verifique se consegue da sua rede acesso ao site servidor.example.");
			retorno = resultado.toString();
		}finally {
			if(conn != null) {
				conn.disconnect();
			}
		}

        //verificar se a consulta retornou algum erro, ai vamos interceptar a resposta do servidor e mudar para uma
        //mensagem mais amigavel.

        int erroMaxUser = retorno.toLowerCase().indexOf("'max_user_connections'");
        // Matches in lowercase, so the server's capitalization doesn't matter. The early offline
        // and encryption returns never reach this check.
        int erroMysql = retorno.toLowerCase().indexOf("mysql_connect()");
        int erroUser = retorno.toLowerCase().indexOf("user dbuser000_exemplo");

        if(erroMaxUser > -1 || erroMysql > -1 || erroUser  > -1){
            retorno = new StringBuilder().append("Uau, neste momento temos muitos usuários online, ")
                                         .append("por favor, tente novamente em alguns minutos, pedimos ")
                                         .append("sua compreensão.").toString();
        }

		return retorno;
	}
	
	/**
	 * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1. A failure is rethrown
	 * unchecked, so the caller's catch turns a broken reply into its error message instead of
	 * returning partial text.
	 */
	private static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            int n;

            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } catch (Exception e) {
            // leitura interrompida: a resposta incompleta vira erro de comunicacao
            throw new IllegalStateException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writer.toString();
    }

	
	/**
	 * Checks Wi-Fi before mobile and returns true if either is connected. A null NetworkInfo, for
	 * a network type the device lacks, counts as not connected.
	 */
	public static boolean validarSeTemInternet(Context context) {
		ConnectivityManager conmag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		conmag.getActiveNetworkInfo();
        
        boolean conectado = false;
        
        if(conmag.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conmag.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){
        	conectado = true;
        }else if(conmag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conmag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()){
        	conectado = true;
        }else{
        	conectado = false;
        }
        
        return conectado;
    }
}
