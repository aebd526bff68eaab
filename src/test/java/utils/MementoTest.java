/*
 * Tests Memento's change detection on Telefone and on Contato, a holder with a persistent
 * reference, a list of references, an embedded Endereco and a map. Each Telefone in a Contato gets
 * its own snapshot first. A change inside a referenced phone then shows through that phone's own
 * Changed. Each check compares a saved snapshot with a new one taken of the same object.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import utils.comuns.Endereco;
import utils.comuns.Telefone;
import utils.comuns.TipoTelefone;

public class MementoTest {

    /**
     * Fields are private and never read here; Memento reads them by reflection.
     */
    public static class Contato {
        private Telefone telefone;
        private List<Telefone> telefones = new ArrayList<>();
        private Endereco endereco;
        private Map<String, String> dados;
    }

    private static Telefone telefone(String numero) {
        Telefone telefone = new Telefone("Casa", "11", numero, "0", TipoTelefone.RESIDENCIAL);
        // Without this the phone has no memento, and its Changed returns TRUE from the start.
        telefone.saveMemento();
        return telefone;
    }

    private static Boolean mudou(Memento<Contato> antes, Contato contato) throws Exception {
        // caller is null, so no back reference is skipped.
        return antes.Changed(new Memento<>(contato, Contato.class), null);
    }

    @Test
    public void telefoneSemMudancaEComCampoMudado() throws Exception {
        Telefone telefone = new Telefone("Casa", "11", "5555-1234", "0", TipoTelefone.RESIDENCIAL);
        Memento<Telefone> antes = new Memento<>(telefone, Telefone.class);
        // Two snapshots of an untouched object compare as unchanged.
        assertFalse(antes.Changed(new Memento<>(telefone, Telefone.class), null));

        telefone.setNumero("5555-9999");
        assertTrue(antes.Changed(new Memento<>(telefone, Telefone.class), null));

        telefone.setNumero("5555-1234");
        telefone.setDescricao(null);
        // numero is restored, but descricao going to null still counts as a change.
        assertTrue(antes.Changed(new Memento<>(telefone, Telefone.class), null));
    }

    @Test
    public void referenciaPersistente() throws Exception {
        Contato contato = new Contato();
        contato.telefone = telefone("5555-1234");
        Memento<Contato> antes = new Memento<>(contato, Contato.class);
        assertFalse(mudou(antes, contato));

        contato.telefone.setNumero("5555-9999");
        // The edit is inside the referenced phone, yet the Contato counts as changed.
        assertTrue(mudou(antes, contato));

        contato.telefone = telefone("5555-1234");
        // A new phone with the same number has a new uuid, so the reference counts as changed.
        assertTrue(mudou(antes, contato));
    }

    @Test
    public void listaDeReferencias() throws Exception {
        Contato contato = new Contato();
        contato.telefones.add(telefone("5555-1234"));
        contato.telefones.add(telefone("5555-5678"));
        Memento<Contato> antes = new Memento<>(contato, Contato.class);
        assertFalse(mudou(antes, contato));

        contato.telefones.get(1).setRamal("22");
        // A change in one list element makes the list, and so the Contato, changed.
        assertTrue(mudou(antes, contato));
        contato.telefones.get(1).saveMemento();
        // Once the element retakes its own snapshot it counts as unchanged again, even against the
        // Contato's old snapshot.
        assertFalse(mudou(antes, contato));

        contato.telefones.add(0, contato.telefones.remove(1));
        // Same elements in a new order count as a change.
        assertTrue(mudou(antes, contato));

        contato.telefones.remove(0);
        // Removing an element counts as a change.
        assertTrue(mudou(antes, contato));
    }

    @Test
    public void enderecoEMapa() throws Exception {
        Contato contato = new Contato();
        contato.telefone = telefone("5555-1234");
        contato.endereco = new Endereco();
        contato.endereco.setCidade("Recife");
        contato.dados = new HashMap<>(Map.of("chave", "valor"));
        Memento<Contato> antes = new Memento<>(contato, Contato.class);
        assertFalse(mudou(antes, contato));

        contato.endereco.setCidade("Olinda");
        // The embedded Endereco is compared by its field values, so a new city counts.
        assertTrue(mudou(antes, contato));
        contato.endereco.setCidade("Recife");

        contato.telefone.setNumero("5555-9999");
        assertTrue(mudou(antes, contato));
        contato.telefone.setNumero("5555-1234");

        contato.dados = null;
        // A map going from filled to null counts as a change.
        assertTrue(mudou(antes, contato));

        // A new baseline with dados null; from null to an empty map still counts.
        antes = new Memento<>(contato, Contato.class);
        contato.dados = new HashMap<>();
        assertTrue(mudou(antes, contato));
        contato.dados = null;
        contato.endereco = null;
        antes = new Memento<>(contato, Contato.class);
        contato.endereco = new Endereco();
        // From a null Endereco to an empty one counts as a change too.
        assertTrue(mudou(antes, contato));
    }
}
