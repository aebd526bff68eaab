package utils.persistencia.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;
import javax.swing.SortOrder;

public class DAOUtils {

 /**
  * The order on sortField: empty when there is no field or no direction (null or UNSORTED).
  */
 public static List<Order> getDataOrderNovo(CriteriaBuilder cb, Root root, String sortField, SortOrder sortOrder) {
  List<Order> ordens = new ArrayList<>();
  if (sortField == null || sortOrder == null || sortOrder.equals(SortOrder.UNSORTED)) {
   return ordens;
  }
  if (sortOrder.equals(SortOrder.DESCENDING)) {
   ordens.add(cb.desc(root.get(sortField)));
  } else {
   ordens.add(cb.asc(root.get(sortField)));
  }
  return ordens;
 }

}
