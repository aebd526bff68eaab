/*
 * Builds a predicate that compares one metamodel attribute with a fixed value, choosing the
 * comparison from tipo.
 */
package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;

/**
 * Compares the attribute with valor: MENORQUE is attribute &lt; valor, MAIORQUE attribute &gt;
 * valor and EQUAL attribute = valor.
 */
public class FiltroBaseJPABuscaExataNumerica<T> implements IFiltroBaseJPA<T> {

 /**
  * Kept as a raw Comparable, so any comparable attribute type fits; the DAO test uses BigDecimal.
  */
 private final Comparable valor;

 private final SingularAttribute atributo;

 private final TipoComparacao tipo;

 public FiltroBaseJPABuscaExataNumerica(Comparable valor, SingularAttribute atributo, TipoComparacao tipo) {
  this.valor = valor;
  this.atributo = atributo;
  this.tipo = tipo;
 }

 @Override
 public Predicate getCondicao(CriteriaBuilder cb, Root<T> root) {
  // A null tipo makes this switch throw NullPointerException.
  switch (tipo) {
   case MENORQUE:
    return cb.lessThan(root.get(atributo), valor);
   case MAIORQUE:
    return cb.greaterThan(root.get(atributo), valor);
   // EQUAL is handled here, as the default.
   default:
    return cb.equal(root.get(atributo), valor);
  }
 }

}
