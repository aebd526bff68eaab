package utils.persistencia.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import utils.Memento;

/**
 * Base of the entities. The uuid is the id and is made by the no-argument constructor, and
 * version stays null until the object is first persisted. A snapshot of the fields, taken by
 * saveMemento, tells Changed whether the object was edited since then.
 */
@MappedSuperclass
public abstract class ObjetoPersistenteNovo implements Serializable {

 private static final long serialVersionUID = 1L;

 @Id
 private String uuid;

 @Temporal(TemporalType.TIMESTAMP)
 private Date createDate;

 @Temporal(TemporalType.TIMESTAMP)
 private Date updateDate;

 @Version
 private Long version;

 @Transient
 private Memento memento;

 public ObjetoPersistenteNovo() {
  this.uuid = UUID.randomUUID().toString();
  this.createDate = new Date();
 }

 public ObjetoPersistenteNovo(Date createDate, Date updateDate, Long version, String uuid) {
  this.createDate = createDate;
  this.updateDate = updateDate;
  this.version = version;
  this.uuid = uuid;
 }

 public ObjetoPersistenteNovo(ObjetoPersistenteNovo objeto) {
  this(objeto.createDate, objeto.updateDate, objeto.version, objeto.uuid);
 }

 public String getUuid() {
  return uuid;
 }

 public Date getCreateDate() {
  return createDate;
 }

 public Long getVersion() {
  return version;
 }

 public void setVersion(Long version) {
  this.version = version;
 }

 /**
  * Whether the object has been persisted: only then does it have a version.
  */
 public Boolean isPersistente() {
  return version != null;
 }

 /**
  * Takes a new snapshot, so the object counts as unchanged from here on. Also run on load.
  */
 @PostLoad
 public void saveMemento() {
  try {
   memento = new Memento(this, getClass());
  } catch (IllegalArgumentException | IllegalAccessException ex) {
   Logger.getLogger(ObjetoPersistenteNovo.class.getName()).log(Level.SEVERE, null, ex);
  }
 }

 public Boolean Changed() {
  return Changed(null);
 }

 /**
  * TRUE when there is no snapshot yet, else whether a new snapshot differs from the saved one.
  * caller is the object that asked, so references back to it are skipped. A reflection failure
  * is logged and counts as a change.
  */
 public Boolean Changed(Object caller) {
  if (memento == null) {
   return Boolean.TRUE;
  }
  try {
   return memento.Changed(new Memento(this, getClass()), caller);
  } catch (IllegalArgumentException | IllegalAccessException ex) {
   Logger.getLogger(ObjetoPersistenteNovo.class.getName()).log(Level.SEVERE, null, ex);
   return Boolean.TRUE;
  }
 }

}
