/*
 * Comparisons FiltroBaseJPABuscaExataNumerica makes between an attribute and a value.
 */
package utils.persistencia.filtros;

public enum TipoComparacao {
 MENORQUE,
 MAIORQUE,
 EQUAL
}
