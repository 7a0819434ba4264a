/*
 * Declares an empty class with no fields or methods.
 */
package br.com.nordelio.bolaotop.view.perfil;

public class RemoverPropagandasBKP {
}
