/*
 * Usuario subclass that adds no members, so it inherits every field, toString and Serializable.
 */
package br.com.nordelio.bolaotop.model;

public class Solicitante extends Usuario {
}
