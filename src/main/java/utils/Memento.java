/*
 * Takes a reflective snapshot of an object's fields and later tells whether a newer snapshot
 * differs from it. The constructor walks the class and its superclasses and sorts private instance
 * fields into buckets: plain values, persistent references kept as uuids, Endereco values kept as
 * nested snapshots, maps kept as text, and null fields. Changed is called on the older snapshot
 * with a newer one. It checks each bucket in turn and returns true at the first difference. For
 * persistent references it also asks the referenced objects whether they changed, passing the
 * snapshotted object as caller so they can skip pointing back.
 */
package utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;

import utils.comuns.Endereco;
import utils.persistencia.dao.ObjetoPersistente;
import utils.persistencia.dao.ObjetoPersistenteNovo;

@XmlRootElement
public class Memento<T> {

    /**
     * The instance that was snapshotted. When this memento is the argument to Changed, its
     * persistent, list, map and Endereco fields are read live through reflection instead of from
     * the buckets.
     */
    private T object;
    
    /**
     * The class where the field walk starts; only it and its superclasses are visited.
     */
    private Class<T> classe;

    /**
     * Plain field values exactly as the field returned them. They are compared later with equals,
     * and BigDecimal with compareTo.
     */
    private Map<Field, Object> values = new HashMap<>();

    /**
     * Persistent references stored as uuid strings. Lists are stored as uuid lists, or as null
     * when a list held anything else.
     */
    private Map<Field, Object> valuesOthers = new HashMap<>();
    
    /**
     * Endereco fields, each kept as a nested Memento.
     */
    private Map<Field, Object> valuesObjects = new HashMap<>();
    
    /**
     * Map fields kept as their toString text, so map contents are compared as text.
     */
    private Map<Field, Object> valuesMaps = new HashMap<>();

    /**
     * Fields that were null when the snapshot was taken.
     */
    private List<Field> valuesNulls = new ArrayList<>();

    /**
     * Fields are sorted by their runtime value, not their declared type. The same field can land
     * in different buckets in two snapshots, for example in valuesNulls once its value becomes
     * null.
     */
    public Memento(T object, Class<T> classe) throws IllegalArgumentException, IllegalAccessException {
        this.object = object;
        this.classe = classe;

        Class currentSubClass = this.classe;
        // Walks from classe up through every superclass, so inherited private fields are captured
        // too. Final, static and non-private fields are skipped.
        do {
            for (Field field : currentSubClass.getDeclaredFields()) {
               
                if (Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                
                if (!Modifier.isPrivate(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.get(object) instanceof ObjetoPersistente
                    || field.get(object) instanceof ObjetoPersistenteNovo
                    || field.get(object) instanceof List
                    || field.get(object) instanceof Map
                    || field.get(object) instanceof Memento) {
                    
                    // A field holding another Memento goes into no bucket, so it never affects
                    // Changed.
                    if (field.get(object) instanceof Memento) {
                        continue;
                    }
                    
                    if (field.get(object) == null) {
                        valuesOthers.put(field, null);
                    } else if (field.get(object) instanceof ObjetoPersistente) {
                        String uuid = ((ObjetoPersistente)field.get(object)).getUuid();
                        valuesOthers.put(field, uuid);
                    }  else if (field.get(object) instanceof ObjetoPersistenteNovo) {
                        String uuid = ((ObjetoPersistenteNovo)field.get(object)).getUuid();
                        valuesOthers.put(field, uuid);
                    } else if (field.get(object) instanceof List) {
                        // The list is kept only if every element is persistent. One other element
                        // makes the stored value null. An empty list stores an empty uuid list.
                        List<String> listUuids = new ArrayList<>();
                        for (Object o : (List)field.get(object)) {
                            if(o instanceof ObjetoPersistente == false
                                && o instanceof ObjetoPersistenteNovo == false) {
                                listUuids = null;
                                break;
                            }
                            String uuid = null;
                            if(o instanceof ObjetoPersistente){
                                uuid = ((ObjetoPersistente)o).getUuid();
                            }else{
                                uuid = ((ObjetoPersistenteNovo)o).getUuid();
                            }
                            listUuids.add(uuid);
                        }
                        valuesOthers.put(field, listUuids); 
                    } else if (field.get(object) instanceof Map) {
                        valuesMaps.put(field, field.get(object).toString());
                    }
                } else if (field.get(object) == null) {
                    this.valuesNulls.add(field);
                } else if(field.get(object) instanceof Endereco){
                    valuesObjects.put(field, new Memento<>((Endereco)field.get(object), Endereco.class)); 
                } else {
                        values.put(field, field.get(object));
                }
            }
            currentSubClass = currentSubClass.getSuperclass();
        } while (currentSubClass != null);
    }

    /**
     * Compares this older snapshot with memento. parent is the object that started the check and
     * is used to skip references back to it. updateDate, version and createDate are ignored in the
     * plain and null buckets.
     */
    public Boolean Changed(Memento memento, Object parent) throws IllegalArgumentException, IllegalAccessException {
        
        for (Map.Entry<Field, Object> entry : values.entrySet()) {
            Field key = entry.getKey();
            
            if (key.getName().equals("updateDate")) {
                continue;
            }
            
            if (key.getName().equals("version")) {
                continue;
            }
            
            if (key.getName().equals("createDate")) {
                continue;
            }
            Object value = entry.getValue();
            // A plain field that became null sits in memento's null bucket and not in its values,
            // so this lookup returns null and counts as a change.
            Object newValue = memento.values.get(key);
            if(value == null && newValue != null || (value != null && newValue == null))
                return Boolean.TRUE;
            if(value != null && newValue != null && !value.equals(newValue)) {               
                // BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal there.
                // compareTo treats them as equal and avoids reporting a change.
                if (value instanceof BigDecimal && newValue instanceof BigDecimal) {
                    BigDecimal bValue = (BigDecimal) value;
                    BigDecimal bNewValue = (BigDecimal) newValue;
                    
                    if (bValue.compareTo(bNewValue) != 0) {
                        return Boolean.TRUE;
                    }  
                } else {
                    return Boolean.TRUE;
                }
            }
        }
        
        for (Iterator<Map.Entry<Field, Object>> iterator = valuesObjects.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Field, Object> entry = iterator.next();
            Field key = entry.getKey();
            Object value = entry.getValue();
            Object newValue = key.get(memento.object);
            
            if ((value == null && newValue != null) || (value != null && newValue == null)) {
                return Boolean.TRUE;
            }
            // Builds a fresh snapshot of the new value and hands it to the stored nested snapshot's
            // Changed with the same parent. Only a change ends the check; otherwise it goes on.
            Memento<Endereco> fieldCurrent = new Memento<Endereco>((Endereco)newValue, Endereco.class); 
            Memento<Endereco> fieldMemento = (Memento)value;
            if (fieldMemento.Changed(fieldCurrent, parent)) return Boolean.TRUE;
        }
        
        for (Map.Entry<Field, Object> entry : valuesOthers.entrySet()) {
            Field key = entry.getKey();
            Object value = entry.getValue();
            
            key.setAccessible(true);

            // The current value is read straight from memento's object, so it is the live value. A
            // reflection failure is logged and leaves newValue null.
            Object newValue = null;
            try {
                newValue = key.get(memento.object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(Memento.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            if ((value == null && newValue != null) || (value != null && newValue == null)) {
                
                return Boolean.TRUE;
                
            } else if(value != null && newValue != null){
                
                if (newValue instanceof ObjetoPersistente) {
                    /*se o autor da chamada for um objeto persistente
                    ele não deve verificar o outro por ser um responsável*/
                    if (parent != null && parent instanceof ObjetoPersistente) {
                        ObjetoPersistente parentObject = (ObjetoPersistente) parent;
                        if (((ObjetoPersistente)newValue).equals(parentObject)) {
                            continue;
                        }
                    }

                    String uuid = ((ObjetoPersistente)newValue).getUuid();
                    // The referenced object is asked whether it changed, with object as its
                    // caller, so its own check can skip this object instead of recursing back. A
                    // different uuid also counts as a change on its own.
                    Boolean change = ((ObjetoPersistente)newValue).Changed(object);

                    if (!value.equals(uuid) || change) {
                        return Boolean.TRUE;
                    }
                } else if (newValue instanceof ObjetoPersistenteNovo) {
                    /*se o autor da chamada for um objeto persistente
                    ele não deve verificar o outro por ser um responsável*/
                    if (parent != null && parent instanceof ObjetoPersistenteNovo) {
                        ObjetoPersistenteNovo parentObject = (ObjetoPersistenteNovo) parent;
                        if (((ObjetoPersistenteNovo)newValue).equals(parentObject)) {
                            continue;
                        }
                    }

                    String uuid = ((ObjetoPersistenteNovo)newValue).getUuid();
                    Boolean change = ((ObjetoPersistenteNovo)newValue).Changed(object);

                    if (!value.equals(uuid) || change) {
                        return Boolean.TRUE;
                    }
                } else if (newValue instanceof List) {
                    List newList = (List) newValue;
                    // A null stored list means the snapshot's list held non-persistent elements,
                    // so any current list counts as changed.
                    if(value == null) return Boolean.TRUE;
                    List<String> oldList = (List<String>) value;
                    // A size difference is a change at once. Order matters: old uuids [a, b]
                    // against new [b, a] compare a with b at index 0 and report a change.
                    if(oldList.size() == newList.size()){  
                        for(int i = 0; i < oldList.size(); i++){
                            String oldUuid = oldList.get(i);
                            String newUuid = null; 

                            if(newList.get(i) instanceof ObjetoPersistente) { 
                                    newUuid = ((ObjetoPersistente)newList.get(i)).getUuid(); 
                            }else if((newList.get(i) instanceof ObjetoPersistenteNovo)){
                                newUuid = ((ObjetoPersistenteNovo)newList.get(i)).getUuid(); 
                            }else{
                                // A non-persistent element where the snapshot held a persistent
                                // one is a change.
                                return Boolean.TRUE;
                            }                                                    

                            if(!oldUuid.equals(newUuid)) return Boolean.TRUE;
                        }
                    }else{
                        return Boolean.TRUE;
                    }
                    
                    // When the uuids match in the same order, each persistent element is still
                    // asked whether its own content changed. The loop stops at the first
                    // non-persistent element.
                    for (Object o : newList) {
                        if (o instanceof ObjetoPersistente == false
                                && o instanceof ObjetoPersistenteNovo == false) {
                            break;
                        }
                        if (o instanceof ObjetoPersistente) {
                            ObjetoPersistente op = (ObjetoPersistente)o;
                            if (op.Changed(object)) {
                                return Boolean.TRUE;
                            }
                        } else if (o instanceof ObjetoPersistenteNovo) {
                            ObjetoPersistenteNovo op = (ObjetoPersistenteNovo)o;
                            if (op.Changed(object)) {
                                return Boolean.TRUE;
                            }
                        }
                    }
                }else if(newValue instanceof Object && value instanceof Memento){
                    Memento<Object> fieldCurrent = new Memento<Object>(newValue, Object.class); 
                    Memento<Object> fieldMemento = (Memento)value;
                    return fieldMemento.Changed(fieldCurrent, null);
                }
            }
                             
        }
        
        
        for (Map.Entry<Field, Object> entry : valuesMaps.entrySet()) {
            Field key = entry.getKey();
            Object value = entry.getValue();
            key.setAccessible(true);

            Object newValue = null;
            try {
                // The current map is turned into toString text, the same form the constructor
                // stored. A map that became null stays null and counts as a change.
                newValue = Objects.toString(key.get(memento.object), null);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(Memento.class.getName()).log(Level.SEVERE, null, ex);
            }
            if ((value == null && newValue != null) || (value != null && newValue == null)) {
                return Boolean.TRUE;
            }

            if ((value != null && newValue != null && !value.equals(newValue))) {
                return Boolean.TRUE;
            }
        }
              
        // A field that was null in the old snapshot counts as changed when the new snapshot holds
        // it as a plain value, as a non-null uuid or uuid list, or as an Endereco or a map.
        for (Field key : valuesNulls) {
            if(key.getName().equals("updateDate")) continue;
            if(key.getName().equals("version")) continue;
            if(key.getName().equals("createDate")) continue;
            Object newValue = memento.values.get(key);
            if(newValue != null) return Boolean.TRUE;
            newValue = memento.valuesOthers.get(key);
            if(newValue != null) return Boolean.TRUE;
            if(memento.valuesObjects.containsKey(key) || memento.valuesMaps.containsKey(key)) return Boolean.TRUE;
        }
        
        // Reached only when every bucket passed without a difference.
        return Boolean.FALSE;
    }
}
