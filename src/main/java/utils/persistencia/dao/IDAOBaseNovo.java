/*
 * Declares what a DAO offers for entities of type T: whole-list reads, paging with load, and
 * rowCount, rowNumber and sums over the same sorted, filtered set. It also covers saving and
 * deleting with the acting user's uuid, and lookups by one or many uuids. Sorting comes as one
 * field with a SortOrder or as a map of fields to orders. Filtering comes as a search value over
 * named columns, extra column filters and plain IFiltroBaseJPA conditions.
 */
package utils.persistencia.dao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import utils.persistencia.filtros.IFiltroBaseJPA;

/**
 * Data access of the entities of type T, identified by uuid.
 */
public interface IDAOBaseNovo<T> {

 List<T> recuperarTodos(String sortField, SortOrder sortOrder, List<IFiltroBaseJPA<T>> filters);

 List<T> recuperarTodos(Map<String, SortOrder> sortFields, List<IFiltroBaseJPA<T>> filters);

 T recuperarPorUuid(String uuid);

 void salvar(T objeto, String usuarioUuid);

 void excluir(String uuid, String usuarioUuid);

 /**
  * first is a zero-based offset and pageSize the page length; DAOBaseJPANovoTest passes -1 for
  * both to get every row.
  */
 List<T> load(Integer first, Integer pageSize, String sortField, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

 List<T> load(Integer first, Integer pageSize, Map<String, SortOrder> sortFields, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

 int rowCount(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

 /**
  * DAOBaseJPANovoTest expects the count of rows placed before the element in the sorted, filtered
  * set.
  */
 int rowNumber(String elementoUuid, Date elementoCreateDate, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters);

 BigDecimal sum(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor);

 BigDecimal sumRowNumber(String elementoUuid, Date elementoCreateDate, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor);

 List<T> recuperarPorUuids(List<String> uuids);

 List<String> recuperarUuidsPorFiltro(String valorFiltro, List<String> campos);

}
