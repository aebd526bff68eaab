/*
 * Restricts rows to those whose attribute equals one of a list of strings.
 */
package utils.persistencia.filtros;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;

/**
 * Matches when the attribute is one of valores.
 */
public class FiltroBaseJPAINLista<T> implements IFiltroBaseJPA<T> {

 private final List<String> valores;

 private final SingularAttribute atributo;

 public FiltroBaseJPAINLista(List<String> valores, SingularAttribute atributo) {
  this.valores = valores;
  this.atributo = atributo;
 }

 @Override
 public Predicate getCondicao(CriteriaBuilder cb, Root<T> root) {
  // The whole list goes to in() as one collection, so its size sets the number of values in the IN
  // test.
  return root.get(atributo).in(valores);
 }

}
