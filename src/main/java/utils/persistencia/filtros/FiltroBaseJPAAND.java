/*
 * Joins two filters into one predicate, so AND and OR nodes can be nested into trees of
 * conditions.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Matches when both filters match.
 */
public class FiltroBaseJPAAND<T> implements IFiltroBaseJPA<T> {

 private final IFiltroBaseJPA<T> filtroUm;

 private final IFiltroBaseJPA<T> filtroDois;

 public FiltroBaseJPAAND(IFiltroBaseJPA<T> filtroUm, IFiltroBaseJPA<T> filtroDois) {
  this.filtroUm = filtroUm;
  this.filtroDois = filtroDois;
 }

 @Override
 public Predicate getCondicao(CriteriaBuilder cb, Root<T> root) {
  // Both children are built on the same cb and root at each call, so they test the same row.
  return cb.and(filtroUm.getCondicao(cb, root), filtroDois.getCondicao(cb, root));
 }

}
