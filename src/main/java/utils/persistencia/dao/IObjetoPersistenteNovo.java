package utils.persistencia.dao;

/**
 * Texts by which a persistent object is shown in lists.
 */
public interface IObjetoPersistenteNovo {

 String getDisplay();

 String getValorColunaPrincipal();

 String getValorColunaSecundaria();

}
