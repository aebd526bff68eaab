/*
 * Generic JPA data-access base that builds Criteria queries to list, page, count and sum entities
 * of a subclass-supplied type, and that saves or removes entities with optional JaVers audit
 * snapshots. Subclasses supply the EntityManager, the entity class and the audit switch, and each
 * operation fetches the EntityManager again through the abstract getter. The query methods share
 * one pattern: caller filters are ANDed together, and a free-text value becomes an OR of
 * per-column contains-searches plus extra column filters. That OR group is then ANDed with the
 * rest. rowNumber and sumRowNumber add a predicate that compares each row's sort value and
 * createDate with a given element's values, so they count or sum only the rows on one side of that
 * element. Saves and deletes act through JPA first and only then commit to JaVers, which is built
 * lazily and cached in a field.
 */
package utils.persistencia.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import org.javers.common.exception.JaversException;
import org.javers.common.exception.JaversExceptionCode;
import org.javers.core.Javers;
import org.javers.core.JaversBuilder;
import org.javers.repository.sql.DialectName;
import org.javers.repository.sql.JaversSqlRepository;
import org.javers.repository.sql.SqlRepositoryBuilder;

import utils.persistencia.filtros.FiltroBaseJPAAND;
import utils.persistencia.filtros.FiltroBaseJPABusca;
import utils.persistencia.filtros.FiltroBaseJPABuscaExataNumerica;
import utils.persistencia.filtros.FiltroBaseJPAINLista;
import utils.persistencia.filtros.FiltroBaseJPAOR;
import utils.persistencia.filtros.IFiltroBaseJPA;
import utils.persistencia.filtros.TipoComparacao;
import utils.persistencia.filtros.TipoFiltro;

/**
 * T must extend ObjetoPersistenteNovo because the queries use its metamodel attributes uuid and
 * createDate, and salvar relies on its version and memento methods.
 */
public abstract class DAOBaseJPANovo<T extends ObjetoPersistenteNovo> implements IDAOBaseNovo<T>, Serializable {

 /**
  * Built lazily by getJavers and reused after that; it stays null until the first audited save or
  * delete, or until getJavers is called directly.
  */
 private Javers javers;

 /**
  * Called at the start of every operation, so each call works against whatever EntityManager the
  * subclass returns at that moment.
  */
 protected abstract EntityManager getEntityManager();

 /**
  * Entity class used as the root of every Criteria query and as the lookup target of find in
  * recuperarPorUuid.
  */
 protected abstract Class<T> getClasseDominio();

 /**
  * Gates the JaVers commits in salvar and excluir; it is unboxed in a boolean test, so it has to
  * return a non-null value.
  */
 protected abstract Boolean getExecutarAuditoria();

 protected String getOrdenacao() {
  return "";
 }

 /**
  * Wraps the single field and direction in a one-entry map, so the map overload always gets a
  * non-null map and therefore always appends the createDate tie-break.
  */
 @Override
 public List<T> recuperarTodos(String sortField, SortOrder sortOrder, List<IFiltroBaseJPA<T>> filters) {
  Map<String, SortOrder> sortFields = new HashMap<>();
  sortFields.put(sortField, sortOrder);
  return recuperarTodos(sortFields, filters);
 }

 /**
  * Selects all entities of the domain class, ordered and filtered; with a null sortFields map no
  * ORDER BY is applied at all, not even the createDate tie-break.
  */
 @Override
 public List<T> recuperarTodos(Map<String, SortOrder> sortFields, List<IFiltroBaseJPA<T>> filters) {
  EntityManager em = getEntityManager();

  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();

  Root<T> root = cq.from(getClasseDominio());
  cq.select(root);

  List<Order> ordens = new ArrayList<>();
  if (null != sortFields) {
   // Entries are applied in the map's iteration order, so with a HashMap the precedence among
   // several sort fields is not their insertion order; callers needing a fixed precedence must
   // pass an ordered map.
   for (Map.Entry<String, SortOrder> entry : sortFields.entrySet()) {
    String sortField = entry.getKey();
    SortOrder sortOrder = entry.getValue();
    ordens.addAll(DAOUtils.getDataOrderNovo(cb, root, sortField, sortOrder));
   }
   //também ordena pela data de criação como critério de desempate
   ordens.add(cb.asc(root.get("createDate")));
  }
  if (!ordens.isEmpty()) {
   cq.orderBy(ordens);
  }

  if (filters != null && filters.size() > 0) {
   // Each filter's predicate is ANDed in front of the restriction built so far, and the first one
   // becomes the initial restriction; for filters [A, B] the final where is B AND A.
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  Query q = em.createQuery(cq);
  return q.getResultList();

 }

 /**
  * Looks up by primary key through find, so the uuid is used as the entity identifier; find
  * returns null when no row has it.
  */
 @Override
 public T recuperarPorUuid(String uuid) {

  EntityManager em = getEntityManager();

  return em.find(getClasseDominio(), uuid);
 }

 /**
  * Writes only when the object is new or, if it is already persistent, when Changed reports a
  * modification; an unchanged persistent object causes no SQL and no audit entry.
  */
 @Override
 public void salvar(T objeto, String usuarioUuid) {
  EntityManager em = getEntityManager();

  Boolean gravacaoExecutada = Boolean.FALSE;
  if (objeto.isPersistente()) {
   if (objeto.Changed()) {
    gravacaoExecutada = Boolean.TRUE;
    // merge returns a managed copy instead of attaching the argument, and flush forces the UPDATE
    // now so the copy's post-write version is available; copying it back keeps the caller's object
    // in step for its next save.
    T novo = em.merge(objeto);
    em.flush();
    objeto.setVersion(novo.getVersion());
   }
  } else {
   gravacaoExecutada = Boolean.TRUE;
   // persist makes the passed object itself managed, and flush sends the INSERT at once so
   // database errors surface here, before the memento and the audit commit.
   em.persist(objeto);
   em.flush();
  }
  // Runs on every call that gets this far, whether or not a write happened; an exception from
  // merge, persist or flush skips it.
  objeto.saveMemento();

  // Audits only after a real write; the commit carries the user's uuid as a commit property when
  // one is given, and no properties when it is null.
  if (getExecutarAuditoria() && gravacaoExecutada) {
   Map<String, String> properties = new HashMap<>();
   if (usuarioUuid != null) {
    properties.put("usuarioUuid", usuarioUuid);
   }
   getJavers().commit("Usuário UUID - Propriedades", objeto, properties);
  }
 }

 /**
  * Loads the entity by uuid, merges it so that remove gets a managed instance, and then records a
  * shallow delete in JaVers when auditing is on.
  */
 @Override
 public void excluir(String uuid, String usuarioUuid) {
  EntityManager em = getEntityManager();
  T objeto = recuperarPorUuid(uuid);
  // remove needs a managed entity and merge supplies one; the loaded reference objeto, not the
  // merged copy, is what JaVers receives afterwards.
  em.remove(em.merge(objeto));

  if (getExecutarAuditoria()) {
   Map<String, String> properties = new HashMap<>();
   if (usuarioUuid != null) {
    properties.put("usuarioUuid", usuarioUuid);
   }
   try {
    getJavers().commitShallowDelete("Usuário UUID - Propriedades", objeto, properties);
   } catch (JaversException e) {
    // JaVers refuses to delete an object it has never snapshotted, for example one last saved
    // while getExecutarAuditoria returned false, so a full commit first creates the snapshot the
    // delete can then refer to.
    if (e.getCode().equals(JaversExceptionCode.CANT_DELETE_OBJECT_NOT_FOUND)) {
     /*
      SE CHEGOU AQUI, O JAVERS AINDA NÃO TEM SNAPSHOT DESTA ENTIDADE,
      LOGO, FAZ-SE UM commit DO OBJETO, SEGUIDO DO REAL commitShallowDelete
      */
     getJavers().commit("Usuário UUID - Propriedades", objeto, properties);
     getJavers().commitShallowDelete("Usuário UUID - Propriedades", objeto, properties);
    }
   }
  }
 }

 /**
  * Single-field convenience overload; it delegates to the map overload with a one-entry sort map.
  */
 @Override
 public List<T> load(Integer first,
   Integer pageSize,
   String sortField,
   SortOrder sortOrder,
   String[] colunasFiltro,
   String valorFiltro,
   List<IFiltroBaseJPA<T>> filtroColunas,
   List<IFiltroBaseJPA<T>> filters) {
  Map<String, SortOrder> sortFields = new HashMap<>();
  sortFields.put(sortField, sortOrder);
  return load(first, pageSize, sortFields, colunasFiltro, valorFiltro, filtroColunas, filters);
 }

 /**
  * Paged variant of recuperarTodos that also applies a free-text search; unlike recuperarTodos, it
  * appends the createDate tie-break even when sortFields is null, so rows are always ordered at
  * least by createDate ascending.
  */
 @Override
 public List<T> load(Integer first,
   Integer pageSize,
   Map<String, SortOrder> sortFields,
   String[] colunasFiltro,
   String valorFiltro,
   List<IFiltroBaseJPA<T>> filtroColunas,
   List<IFiltroBaseJPA<T>> filters) {
  EntityManager em = getEntityManager();
  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();

  Root<T> root = cq.from(getClasseDominio());

  cq.select(root);
  List<Order> ordens = new ArrayList<>();
  if (null != sortFields) {
   for (Map.Entry<String, SortOrder> entry : sortFields.entrySet()) {
    String sortField = entry.getKey();
    SortOrder sortOrder = entry.getValue();
    ordens.addAll(DAOUtils.getDataOrderNovo(cb, root, sortField, sortOrder));
   }
  }

  //também ordena pela data de criação como critério de desempate
  ordens.add(cb.asc(root.get("createDate")));

  if (filters != null && filters.size() > 0) {
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  // A null or empty search value skips the whole search group, so filtroColunas take part only
  // when there is search text.
  if (valorFiltro != null && !valorFiltro.isEmpty()) {
   // A throwaway CriteriaQuery only holds the OR predicate while it is built up; it is never
   // executed.
   CriteriaQuery condicao = cb.createQuery();
   for (String coluna : colunasFiltro) {
    // Each listed column gets a CONTENDO search for the same text, and the predicates are ORed, so
    // a row matches if any one column matches.
    IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
    if (condicao.getRestriction() != null) {
     condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
    } else {
     condicao.where(filtro.getCondicao(cb, root));
    }
   }
   if (filtroColunas != null) {
    for (IFiltroBaseJPA<T> filtro : filtroColunas) {
     if (condicao.getRestriction() != null) {
      condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
     } else {
      condicao.where(filtro.getCondicao(cb, root));
     }

    }
   }

   // For filters [A, B], columns [nome, codigo] and filtroColunas [F], the final where is (F OR
   // codigo-search OR nome-search) AND (B AND A).
   if (cq.getRestriction() != null) {
    cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
   } else {
    // cb.and with a single predicate only wraps it, so the result equals the search group alone.
    cq.where(cb.and(condicao.getRestriction()));
   }

  }
  if (!ordens.isEmpty()) {
   cq.orderBy(ordens);
  }

  Query q = em.createQuery(cq);

  // A value of -1 for first or pageSize means no offset or no limit; with first=40 and pageSize=20
  // the query returns rows 41 to 60 of the ordered result.
  if (first != -1) {
   q.setFirstResult(first);
  }
  if (pageSize != -1) {
   q.setMaxResults(pageSize);
  }

  return q.getResultList();
 }

 /**
  * Counts the rows that load would return for the same filters and search, ignoring sorting and
  * paging, so a paged view can be sized.
  */
 @Override
 public int rowCount(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters) {

  EntityManager em = getEntityManager();
  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();
  Root<T> root = cq.from(getClasseDominio());
  cq.select(root);
  // This second select replaces the first, so the query returns COUNT over the root.
  cq.select(cb.count(root));

  if (filters != null && filters.size() > 0) {
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  if (valorFiltro != null && !valorFiltro.isEmpty()) {
   CriteriaQuery condicao = cb.createQuery();
   for (String coluna : colunasFiltro) {
    IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
    if (condicao.getRestriction() != null) {
     condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
    } else {
     condicao.where(filtro.getCondicao(cb, root));
    }
   }
   if (filtroColunas != null) {
    for (IFiltroBaseJPA<T> filtro : filtroColunas) {
     if (condicao.getRestriction() != null) {
      condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
     } else {
      condicao.where(filtro.getCondicao(cb, root));
     }
    }
   }
   if (cq.getRestriction() != null) {
    cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
   } else {
    cq.where(cb.and(condicao.getRestriction()));
   }
  }
  Query q = em.createQuery(cq);
  // COUNT comes back as a Long and is narrowed with intValue, so the result is exact only up to
  // Integer.MAX_VALUE.
  return ((Long) q.getSingleResult()).intValue();
 }

 /**
  * Counts the rows that match the same filters and search as rowCount and that also compare
  * against a given element by sort value and createDate; sortFieldValue and elementoCreateDate
  * should be that element's own values.
  */
 @Override
 public int rowNumber(String elementoUuid, Date elementoCreateDate, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters) {

  EntityManager em = getEntityManager();
  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();
  Root<T> root = cq.from(getClasseDominio());
  cq.select(root);
  cq.select(cb.count(root));

  if (filters != null && filters.size() > 0) {
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  if (valorFiltro != null && !valorFiltro.isEmpty()) {
   CriteriaQuery condicao = cb.createQuery();
   for (String coluna : colunasFiltro) {
    IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
    if (condicao.getRestriction() != null) {
     condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
    } else {
     condicao.where(filtro.getCondicao(cb, root));
    }
   }
   if (filtroColunas != null) {
    for (IFiltroBaseJPA<T> filtro : filtroColunas) {
     if (condicao.getRestriction() != null) {
      condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
     } else {
      condicao.where(filtro.getCondicao(cb, root));
     }
    }
   }
   if (cq.getRestriction() != null) {
    cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
   } else {
    cq.where(cb.and(condicao.getRestriction()));
   }
  }

  // Ascending order, or a null sortOrder, uses MENORQUE, and only DESCENDING switches to MAIORQUE,
  // so the comparison follows the direction of the sort.
  TipoComparacao tipoComparacao = TipoComparacao.MENORQUE;
  if (sortOrder != null) {
   if (sortOrder.equals(SortOrder.DESCENDING)) {
    tipoComparacao = TipoComparacao.MAIORQUE;
   }
  }
  // A row qualifies if its sort value compares by tipoComparacao with sortFieldValue, or if it
  // equals sortFieldValue and its createDate is MENORQUE elementoCreateDate; that part stays
  // MENORQUE even for descending order, matching load's always-ascending createDate tie-break.
  if (null != sortFieldSingularAttribute) {
   IFiltroBaseJPA<T> filtroDiferentes
     = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, tipoComparacao);

   IFiltroBaseJPA<T> filtroIgual
     = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, TipoComparacao.EQUAL);
   IFiltroBaseJPA<T> filtroCreateDate
     = new FiltroBaseJPABuscaExataNumerica<>(elementoCreateDate, ObjetoPersistenteNovo_.createDate, TipoComparacao.MENORQUE);
   IFiltroBaseJPA<T> filtroIguais = new FiltroBaseJPAAND<>(filtroIgual, filtroCreateDate);

   IFiltroBaseJPA<T> filtro = new FiltroBaseJPAOR<>(filtroDiferentes, filtroIguais);
   if (cq.getRestriction() != null) {
    cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
   } else {
    cq.where(cb.and(filtro.getCondicao(cb, root)));
   }
  } else {
   // Without a sort attribute, ordering reduces to createDate alone, so only createDate is
   // compared, using the direction-dependent tipoComparacao.
   IFiltroBaseJPA<T> filtro = new FiltroBaseJPABuscaExataNumerica<>(elementoCreateDate, ObjetoPersistenteNovo_.createDate, tipoComparacao);
   if (cq.getRestriction() != null) {
    cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
   } else {
    cq.where(cb.and(filtro.getCondicao(cb, root)));
   }
  }

  Query q = em.createQuery(cq);
  return ((Long) q.getSingleResult()).intValue();
 }

 /**
  * Sums campoValor over the rows chosen by the same filter and search rules as rowCount; SUM over
  * no matching rows yields null rather than zero.
  */
 @Override
 public BigDecimal sum(String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor) {

  EntityManager em = getEntityManager();
  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();
  Root<T> root = cq.from(getClasseDominio());
  Expression<BigDecimal> sum = cb.sum(root.get(campoValor));
  cq.select(sum);

  if (filters != null && filters.size() > 0) {
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  if (valorFiltro != null && !valorFiltro.isEmpty()) {
   CriteriaQuery condicao = cb.createQuery();
   for (String coluna : colunasFiltro) {
    IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
    if (condicao.getRestriction() != null) {
     condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
    } else {
     condicao.where(filtro.getCondicao(cb, root));
    }
   }
   if (filtroColunas != null) {
    for (IFiltroBaseJPA<T> filtro : filtroColunas) {
     if (condicao.getRestriction() != null) {
      condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
     } else {
      condicao.where(filtro.getCondicao(cb, root));
     }
    }
   }
   if (cq.getRestriction() != null) {
    cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
   } else {
    cq.where(cb.and(condicao.getRestriction()));
   }
  }
  Query q = em.createQuery(cq);
  return (BigDecimal) q.getSingleResult();
 }

 /**
  * Applies the same positional predicate as rowNumber but sums campoValor instead of counting,
  * giving the total of the rows on the compared side of the element, such as a running total; the
  * result is null when no row qualifies.
  */
 @Override
 public BigDecimal sumRowNumber(String elementoUuid, Date elementoCreateDate, String sortField, SingularAttribute sortFieldSingularAttribute, Comparable sortFieldValue, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro, List<IFiltroBaseJPA<T>> filtroColunas, List<IFiltroBaseJPA<T>> filters, SingularAttribute<T, BigDecimal> campoValor) {

  EntityManager em = getEntityManager();
  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();
  Root<T> root = cq.from(getClasseDominio());
  Expression<BigDecimal> sum = cb.sum(root.get(campoValor));
  cq.select(sum);

  if (filters != null && filters.size() > 0) {
   for (IFiltroBaseJPA<T> filtroJoin : filters) {
    if (cq.getRestriction() != null) {
     cq.where(cb.and(filtroJoin.getCondicao(cb, root), cq.getRestriction()));
    } else {
     cq.where(filtroJoin.getCondicao(cb, root));
    }
   }
  }

  if (valorFiltro != null && !valorFiltro.isEmpty()) {
   CriteriaQuery condicao = cb.createQuery();
   for (String coluna : colunasFiltro) {
    IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, coluna, TipoFiltro.CONTENDO);
    if (condicao.getRestriction() != null) {
     condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
    } else {
     condicao.where(filtro.getCondicao(cb, root));
    }
   }
   if (filtroColunas != null) {
    for (IFiltroBaseJPA<T> filtro : filtroColunas) {
     if (condicao.getRestriction() != null) {
      condicao.where(cb.or(filtro.getCondicao(cb, root), condicao.getRestriction()));
     } else {
      condicao.where(filtro.getCondicao(cb, root));
     }
    }
   }
   if (cq.getRestriction() != null) {
    cq.where(cb.and(condicao.getRestriction(), cq.getRestriction()));
   } else {
    cq.where(cb.and(condicao.getRestriction()));
   }
  }

  TipoComparacao tipoComparacao = TipoComparacao.MENORQUE;
  if (sortOrder != null && sortOrder.equals(SortOrder.DESCENDING)) {
   tipoComparacao = TipoComparacao.MAIORQUE;
  }
  if (null != sortFieldSingularAttribute) {
   IFiltroBaseJPA<T> filtroDiferentes
     = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, tipoComparacao);

   IFiltroBaseJPA<T> filtroIgual
     = new FiltroBaseJPABuscaExataNumerica<>(sortFieldValue, sortFieldSingularAttribute, TipoComparacao.EQUAL);
   IFiltroBaseJPA<T> filtroCreateDate
     = new FiltroBaseJPABuscaExataNumerica<>(elementoCreateDate, ObjetoPersistenteNovo_.createDate, TipoComparacao.MENORQUE);
   IFiltroBaseJPA<T> filtroIguais = new FiltroBaseJPAAND<>(filtroIgual, filtroCreateDate);

   IFiltroBaseJPA<T> filtro = new FiltroBaseJPAOR<>(filtroDiferentes, filtroIguais);
   if (cq.getRestriction() != null) {
    cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
   } else {
    cq.where(cb.and(filtro.getCondicao(cb, root)));
   }
  } else {
   IFiltroBaseJPA<T> filtro = new FiltroBaseJPABuscaExataNumerica<>(elementoCreateDate, ObjetoPersistenteNovo_.createDate, tipoComparacao);
   if (cq.getRestriction() != null) {
    cq.where(cb.and(filtro.getCondicao(cb, root), cq.getRestriction()));
   } else {
    cq.where(cb.and(filtro.getCondicao(cb, root)));
   }
  }

  Query q = em.createQuery(cq);
  return (BigDecimal) q.getSingleResult();
 }

 /**
  * Fetches every entity whose uuid is in the list in one query with an IN predicate; no ORDER BY
  * is set, so the result order is whatever the database returns.
  */
 @Override
 public List<T> recuperarPorUuids(List<String> uuids) {
  EntityManager em = getEntityManager();

  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();

  Root<T> root = cq.from(getClasseDominio());
  cq.select(root);

  IFiltroBaseJPA<T> filtro = new FiltroBaseJPAINLista<>(uuids, ObjetoPersistenteNovo_.uuid);
  cq.where(filtro.getCondicao(cb, root));

  Query q = em.createQuery(cq);
  return q.getResultList();
 }

 /**
  * Returns only the uuid column of entities in which any of the given fields contains valorFiltro;
  * with an empty campos list no where is set and every uuid is returned.
  */
 @Override
 public List<String> recuperarUuidsPorFiltro(String valorFiltro, List<String> campos) {
  EntityManager em = getEntityManager();

  CriteriaBuilder cb = em.getCriteriaBuilder();
  CriteriaQuery cq = cb.createQuery();

  Root<T> root = cq.from(getClasseDominio());
  cq.select(root.get(ObjetoPersistenteNovo_.uuid));

  for (String campo : campos) {
   IFiltroBaseJPA<T> filtro = new FiltroBaseJPABusca<>(valorFiltro, campo, TipoFiltro.CONTENDO);
   if (cq.getRestriction() != null) {
    cq.where(cb.or(filtro.getCondicao(cb, root), cq.getRestriction()));
   } else {
    // cb.or with a single predicate only wraps it, and later iterations put each new field's
    // predicate in front with OR.
    cq.where(cb.or(filtro.getCondicao(cb, root)));
   }
  }
  Query q = em.createQuery(cq);

  return q.getResultList();
 }

 /**
  * Cria sob demanda a instância do JaVers, com repositório SQL (PostgreSQL)
  * usando a conexão do EntityManager.
  *
  * @return instância do JaVers
  */
 public Javers getJavers() {
  // The EntityManager is fetched on every call but used only when the instance is first built;
  // later calls return the cached instance, built around the connection provider made from that
  // first EntityManager.
  EntityManager em = getEntityManager();
  if (null == javers) {
   // Snapshots are stored through a connection provider wrapping the EntityManager, with the
   // PostgreSQL dialect, so audit data goes to the database the EntityManager connects to.
   JaversSqlRepository repo
     = SqlRepositoryBuilder.sqlRepository()
     .withConnectionProvider(new JpaHibernateConnectionProvider(em))
     .withDialect(DialectName.POSTGRES)
     .build();
   javers
     = JaversBuilder.javers()
     .registerJaversRepository(repo)
     .build();
  }
  return javers;
 }

}
