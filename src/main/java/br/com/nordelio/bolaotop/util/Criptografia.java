/*
 * Encrypts text with AES in CBC mode, using a key and an IV built once in the constructor from
 * fixed 16-character constants, and formats bytes as lowercase hex.
 */
package br.com.nordelio.bolaotop.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Criptografia {

    private static final String CHAVE = "bolaotopchave16b";
    private static final String VETOR = "bolaotopvetor16b";
    private static final char[] DIGITOS = "0123456789abcdef".toCharArray();

    private final SecretKeySpec chave;
    private final IvParameterSpec vetor;

    public Criptografia() {
        chave = new SecretKeySpec(CHAVE.getBytes(StandardCharsets.UTF_8), "AES");
        vetor = new IvParameterSpec(VETOR.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encrypt(String texto) throws Exception {
        byte[] dados = texto.getBytes(StandardCharsets.UTF_8);
        // Rounds the length up to a multiple of 16, and copyOf fills the gap with zero bytes: 20
        // bytes become 32, 16 stay 16, and an empty string gives no input.
        int tamanho = ((dados.length + 15) / 16) * 16;
        byte[] preenchido = Arrays.copyOf(dados, tamanho);

        // NoPadding needs the input to fill whole 16-byte blocks, which the step above ensures.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, chave, vetor);
        return cipher.doFinal(preenchido);
    }

    public static String bytesToHex(byte[] dados) {
        char[] hex = new char[dados.length * 2];
        for (int i = 0; i < dados.length; i++) {
            // The mask maps negative bytes to 0 to 255, so -1 becomes ff, high nibble first.
            int v = dados[i] & 0xff;
            hex[i * 2] = DIGITOS[v >>> 4];
            hex[i * 2 + 1] = DIGITOS[v & 0x0f];
        }
        return new String(hex);
    }
}
