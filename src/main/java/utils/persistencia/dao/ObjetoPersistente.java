package utils.persistencia.dao;

/**
 * The other kind of persistent object that Memento follows: it is referenced by uuid and asked
 * whether it changed.
 */
public interface ObjetoPersistente {

 String getUuid();

 Boolean Changed(Object caller);

}
