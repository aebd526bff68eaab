/*
 * Kinds of phone line a Telefone is given when built.
 */
package utils.comuns;

public enum TipoTelefone {
	RESIDENCIAL,
	COMERCIAL,
	CELULAR
}
