package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Text search on the column named coluna. CONTENDO, the only kind, matches when the column's text
 * contains valor, ignoring case.
 */
public class FiltroBaseJPABusca<T> implements IFiltroBaseJPA<T> {

 private final String valor;

 private final String coluna;

 private final TipoFiltro tipo;

 public FiltroBaseJPABusca(String valor, String coluna, TipoFiltro tipo) {
  this.valor = valor;
  this.coluna = coluna;
  this.tipo = tipo;
 }

 @Override
 public Predicate getCondicao(CriteriaBuilder cb, Root<T> root) {
  return cb.like(cb.lower(root.get(coluna).as(String.class)), "%" + valor.toLowerCase() + "%");
 }

}
