/*
 * Test DAO that binds the generic JPA base to Lancamento and to an EntityManager supplied by the
 * caller.
 */
package utils.persistencia.dao;

import javax.persistence.EntityManager;

public class LancamentoDAO extends DAOBaseJPANovo<Lancamento> {

 private final EntityManager em;

 public LancamentoDAO(EntityManager em) {
  this.em = em;
 }

 @Override
 protected EntityManager getEntityManager() {
  return em;
 }

 @Override
 protected Class<Lancamento> getClasseDominio() {
  return Lancamento.class;
 }

 @Override
 protected Boolean getExecutarAuditoria() {
  // Returns FALSE unconditionally, so no Lancamento DAO instance requests auditing.
  return Boolean.FALSE;
 }

}
