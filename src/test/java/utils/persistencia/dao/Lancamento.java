/*
 * Test JPA entity holding a BigDecimal value, built on ObjetoPersistenteNovo with a creation date
 * and a fresh random UUID string.
 */
package utils.persistencia.dao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Entity;

/**
 * A test entity with a value to sum.
 */
@Entity
public class Lancamento extends ObjetoPersistenteNovo {

 private static final long serialVersionUID = 1L;

 private BigDecimal valor;

 public Lancamento() {}

 public Lancamento(BigDecimal valor, Date createDate) {
  // Passes null for both middle base-class arguments, so only the date and the new UUID are set
  // here.
  super(createDate, null, null, UUID.randomUUID().toString());
  this.valor = valor;
 }

}
