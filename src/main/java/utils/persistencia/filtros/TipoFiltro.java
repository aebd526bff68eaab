/*
 * Kinds of text search given when building a FiltroBaseJPABusca.
 */
package utils.persistencia.filtros;

public enum TipoFiltro {
 CONTENDO
}
