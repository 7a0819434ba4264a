/*
 * A String-to-String HashMap under its own type name; it adds no members.
 */
package br.com.nordelio.bolaotop.util;

import java.util.HashMap;

public class HMBolao extends HashMap<String, String> {
}
