/*
 * JPA entity, also mapped as an XML root element, that holds one phone entry: optional description
 * and area code, required number, extension and type. Its display methods turn area code, number
 * and description into strings, and the extension is never included in any of them.
 */
package utils.comuns;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import utils.persistencia.dao.IObjetoPersistenteNovo;
import utils.persistencia.dao.ObjetoPersistenteNovo;

@Entity
@XmlRootElement
public class Telefone extends ObjetoPersistenteNovo implements IObjetoPersistenteNovo {
	
	private static final long serialVersionUID = 1L;
	
	@Column(length=50)
	private String descricao;
	
	@Column(length=3)
	private String ddd;
	
	/**
	 * Both numero and ramal are declared non-null in the column mapping, so an entry without an
	 * extension still needs a value here to persist.
	 */
	@Column(length=20, nullable=false)
	private String numero;

	@Column(length=10, nullable=false)
	private String ramal;

	@Column(nullable=false)
	private TipoTelefone tipo;

    public Telefone() {}

	/**
	 * Passes the creation and update dates, version and uuid to the superclass, for rebuilding an
	 * already stored entry.
	 */
	public Telefone(String descricao, String ddd, String numero, String ramal, TipoTelefone tipo,
			Date createDate, Date updateDate, Long version, String uuid) {
		super(createDate, updateDate, version, uuid);
		this.descricao = descricao;
		this.ddd = ddd;
		this.numero = numero;
		this.ramal = ramal;
		this.tipo = tipo;
	}

	/**
	 * Sets only the phone fields and leaves superclass state to its no-argument constructor.
	 */
	public Telefone(String descricao, String ddd, String numero, String ramal, TipoTelefone tipo) {
		this.descricao = descricao;
		this.ddd = ddd;
		this.numero = numero;
		this.ramal = ramal;
		this.tipo = tipo;
	}

	/**
	 * Copies field references; Strings are immutable, so the copy's fields can be reassigned
	 * independently.
	 */
	public Telefone(Telefone telefone) {
		super(telefone);
		this.descricao = telefone.descricao;
		this.ddd = telefone.ddd;
		this.numero = telefone.numero;
		this.ramal = telefone.ramal;
		this.tipo = telefone.tipo;
	}

	@Override
	public String getDisplay() {
    	String novoDisplay = "";
        if (numero != null) {
        	if (ddd != null) {
        		novoDisplay = novoDisplay+ "("+ddd+") ";
        	}
        	novoDisplay = novoDisplay+numero;
    	}
        if (descricao != null) {
        	novoDisplay = novoDisplay+" - "+descricao;
    	}
    	return novoDisplay;
    }

	/**
	 * Concatenates without separators, e.g. "11" and "5555-0000" give "115555-0000".
	 */
	public String getSomenteNumero() {
		String novoDisplay = "";
        if (numero != null) {
        	if (ddd != null) {
        		novoDisplay = novoDisplay+ddd;
        	}
        	novoDisplay = novoDisplay+numero;
    	}
    	return novoDisplay;
    }

	@Override
	public String getValorColunaPrincipal() {
		String novoDisplay = "";
        if (numero != null) {
        	if (ddd != null) {
        		novoDisplay = novoDisplay+ "("+ddd+") ";
        	}
        	novoDisplay = novoDisplay+numero;
    	}
    	return novoDisplay;
	}

	@Override
	public String getValorColunaSecundaria() {
		return getDescricao();
	}


	public String getDdd() {
		return ddd;
	}
	public String getNumero() {
		return numero;
	}
	public TipoTelefone getTipo() {
		return tipo;
	}
	public void setDdd(String ddd) {
		this.ddd = ddd;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public void setTipo(TipoTelefone tipo) {
		this.tipo = tipo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getRamal() {
		return ramal;
	}

	public void setRamal(String ramal) {
		this.ramal = ramal;
	}

}
