/*
 * Integration tests of TelefoneDAO and LancamentoDAO on the utils-teste persistence unit. They
 * cover saving with JaVers audit snapshots, deletion, uuid lookups, sorted and paged listing,
 * search, counting, row positions and sums. One factory serves the class, while each test gets a
 * fresh EntityManager and DAO and starts from empty Telefone and Lancamento tables. em.clear()
 * after a write detaches the saved objects, so the next lookup reads from the database and fires
 * the @PostLoad snapshot.
 */
package utils.persistencia.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.SortOrder;

import org.javers.core.metamodel.object.CdoSnapshot;
import org.javers.core.metamodel.object.SnapshotType;
import org.javers.repository.jql.QueryBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import utils.comuns.Telefone;
import utils.comuns.TipoTelefone;
import utils.persistencia.filtros.FiltroBaseJPABusca;
import utils.persistencia.filtros.FiltroBaseJPABuscaExataNumerica;
import utils.persistencia.filtros.IFiltroBaseJPA;
import utils.persistencia.filtros.TipoComparacao;
import utils.persistencia.filtros.TipoFiltro;

public class DAOBaseJPANovoTest {

 /**
  * Base for the createDates of saved rows, so their creation order is fixed and not taken from the
  * clock.
  */
 private static final long INICIO = 1700000000000L;

 private static EntityManagerFactory emf;

 private EntityManager em;

 private TelefoneDAO dao;

 @BeforeAll
 public static void abre() {
  // Built once for the class and closed by fecha after the last test.
  emf = Persistence.createEntityManagerFactory("utils-teste");
 }

 @AfterAll
 public static void fecha() {
  emf.close();
 }

 @BeforeEach
 public void limpa() {
  em = emf.createEntityManager();
  dao = new TelefoneDAO(em);
  // Both tables are emptied in a transaction before each test, so counts and orders see only that
  // test's rows.
  emTransacao(() -> {
   em.createQuery("delete from Telefone").executeUpdate();
   em.createQuery("delete from Lancamento").executeUpdate();
  });
 }

 @AfterEach
 public void fechaEm() {
  em.close();
 }

 /**
  * If trabalho throws, commit is skipped and the exception fails the test.
  */
 private void emTransacao(Runnable trabalho) {
  em.getTransaction().begin();
  trabalho.run();
  em.getTransaction().commit();
 }

 /**
  * Saves Telefones whose createDates follow the order of the arguments: descricao and numero in
  * pairs.
  */
 private List<Telefone> salvos(String... descricoesENumeros) {
  List<Telefone> telefones = new ArrayList<>();
  // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the last
  // pair.
  for (int i = 0; i < descricoesENumeros.length; i += 2) {
   // i steps by 2, so phones are 2000 ms apart: three pairs get INICIO plus 0, 2000 and 4000.
   telefones.add(new Telefone(descricoesENumeros[i], "11", descricoesENumeros[i + 1], "0", TipoTelefone.CELULAR,
     new Date(INICIO + i * 1000), null, null, UUID.randomUUID().toString()));
  }
  emTransacao(() -> telefones.forEach(t -> dao.salvar(t, null)));
  // Detaches the phones so later reads load fresh instances from the database.
  em.clear();
  return telefones;
 }

 private List<CdoSnapshot> snapshots(String uuid) {
  // The history comes newest first, as javersLeHistoricoDoPostgres shows.
  return dao.getJavers().findSnapshots(QueryBuilder.byInstanceId(uuid, Telefone.class).build());
 }

 private static List<String> numeros(List<Telefone> telefones) {
  return telefones.stream().map(Telefone::getNumero).collect(Collectors.toList());
 }

 private static IFiltroBaseJPA<Telefone> contendo(String valor, String coluna) {
  return new FiltroBaseJPABusca<>(valor, coluna, TipoFiltro.CONTENDO);
 }

 @Test
 public void salvarInsereAtualizaEIgnoraSemMudanca() {
  Telefone novo = new Telefone("Casa", "11", "5555-1234", "0", TipoTelefone.RESIDENCIAL);
  // The first save gives version 0 and one snapshot, whose commit property usuarioUuid holds the
  // passed user.
  emTransacao(() -> dao.salvar(novo, "usuario-1"));
  em.clear();
  assertEquals(Long.valueOf(0), novo.getVersion());
  List<CdoSnapshot> historico = snapshots(novo.getUuid());
  assertEquals(1, historico.size());
  assertEquals("usuario-1", historico.get(0).getCommitMetadata().getProperties().get("usuarioUuid"));

  // Loaded after em.clear(), so @PostLoad has taken a snapshot and Changed() is false.
  Telefone carregado = dao.recuperarPorUuid(novo.getUuid());
  assertFalse(carregado.Changed());
  carregado.setNumero("5555-9999");
  // A real change raises version to 1 and adds a second snapshot.
  emTransacao(() -> dao.salvar(carregado, "usuario-2"));
  assertEquals(Long.valueOf(1), carregado.getVersion());
  assertEquals(2, snapshots(novo.getUuid()).size());

  // Saving with nothing changed leaves version at 1 and two snapshots, and the reread after
  // em.clear() confirms this in the database.
  emTransacao(() -> dao.salvar(carregado, "usuario-2"));
  em.clear();
  Telefone gravado = dao.recuperarPorUuid(novo.getUuid());
  assertEquals(Long.valueOf(1), gravado.getVersion());
  assertEquals("5555-9999", gravado.getNumero());
  assertEquals(2, snapshots(novo.getUuid()).size());
 }

 @Test
 public void excluirRegistraNoJavers() {
  Telefone auditado = salvos("Casa", "1111").get(0);
  Telefone semAuditoria = new Telefone("Trabalho", "11", "2222", "0", TipoTelefone.COMERCIAL);
  // A DAO built with Boolean.FALSE saves without any JaVers snapshot.
  emTransacao(() -> new TelefoneDAO(em, Boolean.FALSE).salvar(semAuditoria, null));
  assertTrue(snapshots(semAuditoria.getUuid()).isEmpty());

  // Both deletions go through the auditing dao, so even the unaudited phone ends with a TERMINAL
  // snapshot tagged usuario-1.
  emTransacao(() -> {
   dao.excluir(auditado.getUuid(), "usuario-1");
   dao.excluir(semAuditoria.getUuid(), "usuario-1");
  });
  em.clear();
  for (Telefone telefone : Arrays.asList(auditado, semAuditoria)) {
   assertNull(dao.recuperarPorUuid(telefone.getUuid()));
   List<CdoSnapshot> historico = snapshots(telefone.getUuid());
   assertEquals(SnapshotType.TERMINAL, historico.get(0).getType());
   assertEquals("usuario-1", historico.get(0).getCommitMetadata().getProperties().get("usuarioUuid"));
  }
 }

 @Test
 public void recuperarPorUuidEUuids() {
  List<Telefone> telefones = salvos("Casa", "1111", "Trabalho", "2222");
  assertEquals("1111", dao.recuperarPorUuid(telefones.get(0).getUuid()).getNumero());
  // An unknown uuid gives null; recuperarPorUuids drops it and returns only the phone it finds.
  assertNull(dao.recuperarPorUuid("ausente"));
  List<Telefone> achados = dao.recuperarPorUuids(Arrays.asList(telefones.get(1).getUuid(), "ausente"));
  assertEquals(Arrays.asList("2222"), numeros(achados));
 }

 @Test
 public void recuperarTodos() {
  salvos("Casa", "2222", "Trabalho", "3333", "Casa de praia", "1111");
  assertEquals(Arrays.asList("1111", "2222", "3333"), numeros(dao.recuperarTodos("numero", SortOrder.ASCENDING, null)));
  assertEquals(Arrays.asList("3333", "2222", "1111"), numeros(dao.recuperarTodos("numero", SortOrder.DESCENDING, null)));
  // With no sort field the order is createDate, so save order: 2222, 3333, 1111.
  assertEquals(Arrays.asList("2222", "3333", "1111"), numeros(dao.recuperarTodos(null, null, null)));
  // Every filter in the list must match: CASA matches Casa and Casa de praia ignoring case, and 1
  // in numero leaves only 1111.
  List<IFiltroBaseJPA<Telefone>> filtros = Arrays.asList(contendo("CASA", "descricao"), contendo("1", "numero"));
  assertEquals(Arrays.asList("1111"), numeros(dao.recuperarTodos("numero", SortOrder.ASCENDING, filtros)));
 }

 @Test
 public void loadPaginaOrdenaEBusca() {
  salvos("Casa", "2222", "Trabalho", "3333", "Casa de praia", "1111", "Recado", "4444");
  // Sorted 1111, 2222, 3333, 4444; skipping 1 and taking 2 leaves 2222 and 3333.
  assertEquals(Arrays.asList("2222", "3333"), numeros(dao.load(1, 2, "numero", SortOrder.ASCENDING, null, null, null, null)));
  assertEquals(Arrays.asList("4444", "3333", "2222", "1111"), numeros(dao.load(-1, -1, "numero", SortOrder.DESCENDING, null, null, null, null)));

  String[] colunas = {"descricao"};
  List<IFiltroBaseJPA<Telefone>> filtroColunas = Collections.singletonList(contendo("44", "numero"));
  // The valorFiltro search and filtroColunas are ORed: casa in descricao gives 2222 and 1111, and
  // 44 in numero adds 4444.
  assertEquals(Arrays.asList("1111", "2222", "4444"), numeros(dao.load(-1, -1, "numero", SortOrder.ASCENDING, colunas, "casa", filtroColunas, null)));
  List<IFiltroBaseJPA<Telefone>> filtros = Collections.singletonList(contendo("2", "numero"));
  // filters are ANDed on top: 2 in numero leaves 2222, and a null sort still works.
  assertEquals(Arrays.asList("2222"), numeros(dao.load(0, 10, null, null, colunas, "casa", filtroColunas, filtros)));
 }

 @Test
 public void rowCount() {
  salvos("Casa", "2222", "Trabalho", "3333", "Casa de praia", "1111", "Recado", "4444");
  String[] colunas = {"descricao"};
  List<IFiltroBaseJPA<Telefone>> filtroColunas = Collections.singletonList(contendo("44", "numero"));
  // rowCount applies load's conditions: 4 in all, 3 for casa-or-44, and 1 when 2 is also required.
  assertEquals(4, dao.rowCount(null, null, null, null));
  assertEquals(3, dao.rowCount(colunas, "casa", filtroColunas, null));
  assertEquals(1, dao.rowCount(colunas, "casa", filtroColunas, Collections.singletonList(contendo("2", "numero"))));
 }

 /**
  * Values 5 and 7 created earlier, then 7: the last 7 comes after both in ascending order and
  * after the earlier 7 only in descending order, as load sorts ties by createDate.
  */
 @Test
 public void rowNumberESomas() {
  LancamentoDAO lancamentos = new LancamentoDAO(em);
  Lancamento cinco = new Lancamento(new BigDecimal("5"), new Date(INICIO));
  Lancamento seteAntes = new Lancamento(new BigDecimal("7"), new Date(INICIO + 1000));
  Lancamento sete = new Lancamento(new BigDecimal("7"), new Date(INICIO + 2000));
  emTransacao(() -> Arrays.asList(cinco, seteAntes, sete).forEach(l -> lancamentos.salvar(l, null)));

  BigDecimal valor = new BigDecimal("7");
  // rowNumber equals the rows before the element: ascending order is 5, seteAntes, sete, so 2.
  assertEquals(2, lancamentos.rowNumber(sete.getUuid(), sete.getCreateDate(), "valor", Lancamento_.valor, valor, SortOrder.ASCENDING, null, null, null, null));
  // Descending puts both 7s before 5 with the earlier 7 first, so 1.
  assertEquals(1, lancamentos.rowNumber(sete.getUuid(), sete.getCreateDate(), "valor", Lancamento_.valor, valor, SortOrder.DESCENDING, null, null, null, null));
  // Without a sort field the order is createDate, and seteAntes is second, so 1.
  assertEquals(1, lancamentos.rowNumber(seteAntes.getUuid(), seteAntes.getCreateDate(), null, null, null, null, null, null, null, null));
  // Offset 1 of the descending order returns sete, matching its rowNumber.
  assertEquals(sete.getUuid(), lancamentos.load(1, 1, "valor", SortOrder.DESCENDING, null, null, null, null).get(0).getUuid());

  // 5 + 7 + 7 = 19; compareTo is used because it ignores BigDecimal scale.
  assertEquals(0, new BigDecimal("19").compareTo(lancamentos.sum(null, null, null, null, Lancamento_.valor)));
  List<IFiltroBaseJPA<Lancamento>> acimaDeSete = Collections.singletonList(new FiltroBaseJPABuscaExataNumerica<>(valor, Lancamento_.valor, TipoComparacao.MAIORQUE));
  // No value is above 7, so the sum is null rather than zero.
  assertNull(lancamentos.sum(null, null, null, acimaDeSete, Lancamento_.valor));
  // sumRowNumber adds the rows before the element: ascending, 5 + 7 = 12.
  assertEquals(0, new BigDecimal("12").compareTo(lancamentos.sumRowNumber(sete.getUuid(), sete.getCreateDate(), "valor", Lancamento_.valor, valor, SortOrder.ASCENDING, null, null, null, null, Lancamento_.valor)));
  // Descending, only seteAntes comes before sete, so 7.
  assertEquals(0, valor.compareTo(lancamentos.sumRowNumber(sete.getUuid(), sete.getCreateDate(), "valor", Lancamento_.valor, valor, SortOrder.DESCENDING, null, null, null, null, Lancamento_.valor)));
  // cinco is first in ascending order, so nothing precedes it and the sum is null.
  assertNull(lancamentos.sumRowNumber(cinco.getUuid(), cinco.getCreateDate(), "valor", Lancamento_.valor, new BigDecimal("5"), SortOrder.ASCENDING, null, null, null, null, Lancamento_.valor));
 }

 @Test
 public void recuperarUuidsPorFiltro() {
  List<Telefone> telefones = salvos("Casa", "2222", "Trabalho", "3333", "Recado", "4444");
  // The search spans all listed fields ignoring case: CA matches Casa and Recado but not Trabalho
  // or any numero.
  List<String> uuids = dao.recuperarUuidsPorFiltro("CA", Arrays.asList("descricao", "numero"));
  assertEquals(2, uuids.size());
  assertTrue(uuids.containsAll(Arrays.asList(telefones.get(0).getUuid(), telefones.get(2).getUuid())));
  // 44 matches only the numero 4444.
  assertEquals(Arrays.asList(telefones.get(2).getUuid()), dao.recuperarUuidsPorFiltro("44", Arrays.asList("descricao", "numero")));
 }

 @Test
 public void javersLeHistoricoDoPostgres() {
  Telefone telefone = salvos("Casa", "1111").get(0);
  Telefone carregado = dao.recuperarPorUuid(telefone.getUuid());
  carregado.setNumero("9999");
  emTransacao(() -> dao.salvar(carregado, null));

  // The history is read through a separate EntityManager and DAO, not the ones that wrote it.
  EntityManager outro = emf.createEntityManager();
  List<CdoSnapshot> historico = new TelefoneDAO(outro).getJavers().findSnapshots(QueryBuilder.byInstanceId(telefone.getUuid(), Telefone.class).build());
  outro.close();
  assertEquals(2, historico.size());
  // Newest first: index 0 holds the changed numero and index 1 the original.
  assertEquals("9999", historico.get(0).getPropertyValue("numero"));
  assertEquals("1111", historico.get(1).getPropertyValue("numero"));
 }
}
