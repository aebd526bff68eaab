/*
 * Checks the texts Telefone builds from ddd, numero and descricao, first with all three set and
 * then with ddd or numero missing.
 */
package utils.comuns;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class TelefoneTest {

	@Test
	public void textosComDddENumero() {
		Telefone telefone = new Telefone("Casa", "11", "5555-1234", "0", TipoTelefone.RESIDENCIAL);
		assertEquals("(11) 5555-1234 - Casa", telefone.getDisplay());
		assertEquals("115555-1234", telefone.getSomenteNumero());
		assertEquals("(11) 5555-1234", telefone.getValorColunaPrincipal());
		assertEquals("Casa", telefone.getValorColunaSecundaria());
	}

	@Test
	public void textosSemDddOuNumero() {
		// Without ddd the parenthesised prefix is left out of every text.
		Telefone semDdd = new Telefone("Casa", null, "5555-1234", "0", TipoTelefone.RESIDENCIAL);
		assertEquals("5555-1234 - Casa", semDdd.getDisplay());
		assertEquals("5555-1234", semDdd.getSomenteNumero());
		assertEquals("5555-1234", semDdd.getValorColunaPrincipal());

		// Without numero the ddd is dropped too, leaving " - Casa" as display and empty column and
		// digit texts.
		Telefone semNumero = new Telefone("Casa", "11", null, "0", TipoTelefone.RESIDENCIAL);
		assertEquals(" - Casa", semNumero.getDisplay());
		assertEquals("", semNumero.getSomenteNumero());
		assertEquals("", semNumero.getValorColunaPrincipal());
		semNumero.setDescricao(null);
		// With neither number nor description the display is empty.
		assertEquals("", semNumero.getDisplay());
	}

}
