/*
 * Static helpers: MD5 hex digests and prefixes cut from them, email checking, JPEG-to-Base64 image
 * encoding, and the current date and time as text.
 */
package br.com.nordelio.bolaotop.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import br.com.nordelio.bolaotop.model.Usuario;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Funcoes {

    public static String md5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] resumo = md.digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : resumo) {
                // Two digits per byte keep leading zeros, so the result is always 32 lowercase hex
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String gerar_token(String chave, String senhaReduzida) {
        // Joins the two strings, with a null joining as the text null, and keeps the first 18 hex
        // characters of their MD5.
        return md5(chave + senhaReduzida).substring(0, 18);
    }

    public static boolean compararComSenhaSharedPref(String senhaDigitada, Usuario usuario) {
        String senhaSessao = usuario.getUsr_senha();
        // Prefix match: the stored value must start with the first 14 hex characters of the MD5 of
        // the trimmed typed password. A null stored value fails.
        return senhaSessao != null && senhaSessao.startsWith(md5(senhaDigitada.trim()).substring(0, 14));
    }

    public static boolean validarEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String encodeTobase64(Bitmap imagem) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 output on one line.
        imagem.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP);
    }

    public static String retornaDataHoraAtual() throws ParseException {
        // Uses the device's default locale and time zone, with a 24-hour clock.
        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dtformat.format(new Date(System.currentTimeMillis()));
    }
}
