/*
 * Test DAO that binds the generic JPA base to Telefone and a given EntityManager, with the audit
 * flag fixed per instance at construction.
 */
package utils.persistencia.dao;

import javax.persistence.EntityManager;

import utils.comuns.Telefone;

/**
 * The caller's DAO of Telefone, audited unless told otherwise.
 */
public class TelefoneDAO extends DAOBaseJPANovo<Telefone> {

 private final EntityManager em;

 /**
  * Stored as given and returned unchanged by getExecutarAuditoria, so a null passed in is handed
  * on as null.
  */
 private final Boolean executarAuditoria;

 public TelefoneDAO(EntityManager em) {
  // Defaults the audit flag to TRUE when only an EntityManager is given.
  this(em, Boolean.TRUE);
 }

 public TelefoneDAO(EntityManager em, Boolean executarAuditoria) {
  this.em = em;
  this.executarAuditoria = executarAuditoria;
 }

 @Override
 protected EntityManager getEntityManager() {
  return em;
 }

 @Override
 protected Class<Telefone> getClasseDominio() {
  return Telefone.class;
 }

 @Override
 protected Boolean getExecutarAuditoria() {
  return executarAuditoria;
 }

}
