package utils.persistencia.filtros;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * A condition on the entities of type T, built as a Criteria predicate on root.
 */
public interface IFiltroBaseJPA<T> {

 Predicate getCondicao(CriteriaBuilder cb, Root<T> root);

}
