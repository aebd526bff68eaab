package utils.persistencia.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.persistence.EntityManager;

import org.hibernate.Session;
import org.javers.repository.sql.ConnectionProvider;

/**
 * Hands JaVers the JDBC connection of the EntityManager's Hibernate session, so the audit rows
 * are written in the caller's transaction.
 */
public class JpaHibernateConnectionProvider implements ConnectionProvider {

 private final EntityManager em;

 public JpaHibernateConnectionProvider(EntityManager em) {
  this.em = em;
 }

 @Override
 public Connection getConnection() throws SQLException {
  return em.unwrap(Session.class).doReturningWork(connection -> connection);
 }

}
