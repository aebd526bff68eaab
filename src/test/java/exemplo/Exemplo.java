/*
 * main shares one EntityManager from the utils-teste unit with a TelefoneDAO, and wraps each
 * salvar in its own begin and commit. It then edits one phone and saves it again in a new
 * transaction. Last it prints a sorted page, the count and the edited phone's JaVers history size.
 */
package exemplo;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.SortOrder;

import org.javers.repository.jql.QueryBuilder;

import utils.comuns.Telefone;
import utils.comuns.TipoTelefone;
import utils.persistencia.dao.TelefoneDAO;

/**
 * The library's caller: saves two phones, edits one, then lists them with their count and the
 * number of audit snapshots of the edited one.
 */
public class Exemplo {

    public static void main(String[] args) {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("utils-teste");
        EntityManager em = emf.createEntityManager();
        TelefoneDAO dao = new TelefoneDAO(em);

        Telefone casa = new Telefone("Casa", "11", "5555-1234", "0", TipoTelefone.RESIDENCIAL);
        Telefone trabalho = new Telefone("Trabalho", "11", "4444-5678", "12", TipoTelefone.COMERCIAL);
        // Both saves share one transaction, as the DAO tests also do.
        em.getTransaction().begin();
        dao.salvar(casa, "exemplo");
        dao.salvar(trabalho, "exemplo");
        em.getTransaction().commit();

        // casa is still managed after the commit, since em was not cleared, so this edit is on the
        // saved instance.
        casa.setNumero("5555-9999");
        em.getTransaction().begin();
        dao.salvar(casa, "exemplo");
        em.getTransaction().commit();

        // First page of up to ten rows, sorted by numero, so 4444-5678 comes before 5555-9999.
        List<Telefone> pagina = dao.load(0, 10, "numero", SortOrder.ASCENDING, null, null, null, null);
        for (Telefone telefone : pagina) {
            System.out.println(telefone.getDisplay());
        }
        System.out.println("rowCount: " + dao.rowCount(null, null, null, null));
        // An insert and a save with a change each add one snapshot, so the DAO test's pattern
        // gives 2 here.
        System.out.println("snapshots de " + casa.getDisplay() + ": "
                + dao.getJavers().findSnapshots(QueryBuilder.byInstanceId(casa.getUuid(), Telefone.class).build()).size());

        em.close();
        emf.close();
    }
}
