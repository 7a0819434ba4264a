// Part of servidorstub, the stand-in for the pool server (which can't be had): its in-memory data.
package servidorstub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The stand-in server's data: what dados.json holds (users, championships, teams, pools with
 * members and pending requests, games, guesses), with game dates computed from the moment of
 * loading, plus the pictures uploaded since. Everything lives in memory; nothing is written back.
 * Not thread-safe: ServidorStub serializes every access.
 */
final class Dados {

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Usuario {
        int usr_id;
        String usr_email, senha_md5, usr_nome, usr_foto, usr_nascimento, usr_tme_id, usr_quem_sou,
                usr_uf, usr_cidade, usr_sexo, usr_pergunta, usr_resposta;
    }

    static final class Campeonato {
        int cmp_id;
        String cmp_nome;
    }

    static final class Time {
        int tme_id;
        String tme_nome, tme_foto, tme_tipo;
        /** "yyyy-MM-dd HH:mm:ss": when the team last changed (time.php sends those changed later). */
        String alterado;
    }

    static final class Bolao {
        int blo_id, blo_cmp_id, blo_usr_id;
        String blo_nome, blo_img, blo_tipo, blo_descricao, blo_patrocinio;
        int cadastro_dias;
        /** A league of the site (ligasdosite.php). */
        boolean oficial;
        LinkedHashSet<Integer> membros = new LinkedHashSet<>();
        LinkedHashSet<Integer> pedidos = new LinkedHashSet<>();
        transient LocalDate cadastro;
    }

    static final class Jogo {
        int jgs_id, cmp, rodada, casa, visi;
        /** Either dias (from the loading day) + hora "HH:mm", or minutos from the loading moment. */
        Integer dias, minutos;
        String hora;
        /** Result "home-away", only for games already played. */
        String gols;
        transient LocalDateTime inicio;
        transient int[] resultado;
    }

    static final class PalpitesSemente {
        int usr, blo;
        Map<String, String> placares = new LinkedHashMap<>();
    }

    /** An uploaded picture. */
    record Imagem(byte[] bytes, String tipo) {
    }

    List<Usuario> usuarios = new ArrayList<>();
    List<Campeonato> campeonatos = new ArrayList<>();
    List<Time> times = new ArrayList<>();
    List<Bolao> boloes = new ArrayList<>();
    List<Jogo> jogos = new ArrayList<>();
    List<PalpitesSemente> palpites = new ArrayList<>();

    /** Guesses: key "blo:usr:jgs" -> {home, away}. */
    transient Map<String, int[]> placares;
    /** Pictures: key "picbola/<file>" or "picuser/<file>". */
    transient Map<String, Imagem> imagens;

    static Dados carregar() {
        Dados d;
        try (Reader r = new InputStreamReader(abrirArquivo(), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Dados.class);
        } catch (IOException e) {
            throw new IllegalStateException("servidorstub: could not read dados.json", e);
        }
        LocalDateTime agora = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (Jogo j : d.jogos) {
            j.inicio = j.minutos != null
                    ? agora.plusMinutes(j.minutos)
                    : LocalDate.now().plusDays(j.dias).atTime(LocalTime.parse(j.hora));
            j.resultado = j.gols == null ? null : placar(j.gols);
        }
        d.jogos.sort(Comparator.comparing((Jogo j) -> j.rodada).thenComparing(j -> j.inicio));
        for (Bolao b : d.boloes) {
            b.cadastro = LocalDate.now().plusDays(b.cadastro_dias);
        }
        d.placares = new HashMap<>();
        for (PalpitesSemente p : d.palpites) {
            p.placares.forEach((jogo, placar) -> d.placares.put(chave(p.blo, p.usr, Integer.parseInt(jogo)), placar(placar)));
        }
        d.imagens = new HashMap<>();
        return d;
    }

    private static InputStream abrirArquivo() throws IOException {
        InputStream in = Dados.class.getResourceAsStream("/servidorstub/dados.json");
        if (in != null) {
            return in;
        }
        Path arquivo = Path.of(System.getProperty("servidorstub.dados", "stubs/server/resources/servidorstub/dados.json"));
        return Files.newInputStream(arquivo);
    }

    private static int[] placar(String texto) {
        String[] partes = texto.split("-");
        return new int[]{Integer.parseInt(partes[0].trim()), Integer.parseInt(partes[1].trim())};
    }

    static String chave(int blo, int usr, int jgs) {
        return blo + ":" + usr + ":" + jgs;
    }

    // ---- look-ups -------------------------------------------------------------------------

    Usuario usuario(String id) {
        for (Usuario u : usuarios) {
            if (String.valueOf(u.usr_id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    Usuario usuarioPorEmail(String email) {
        for (Usuario u : usuarios) {
            if (u.usr_email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    Bolao bolao(String id) {
        for (Bolao b : boloes) {
            if (String.valueOf(b.blo_id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    Jogo jogo(int id) {
        for (Jogo j : jogos) {
            if (j.jgs_id == id) {
                return j;
            }
        }
        return null;
    }

    Time time(int id) {
        for (Time t : times) {
            if (t.tme_id == id) {
                return t;
            }
        }
        return null;
    }

    String nomeCampeonato(int id) {
        for (Campeonato c : campeonatos) {
            if (c.cmp_id == id) {
                return c.cmp_nome;
            }
        }
        return "";
    }

    String nomeTime(int id) {
        Time t = time(id);
        return t == null ? "?" : t.tme_nome;
    }

    List<Jogo> jogosDoCampeonato(int cmp) {
        List<Jogo> lista = new ArrayList<>();
        for (Jogo j : jogos) {
            if (j.cmp == cmp) {
                lista.add(j);
            }
        }
        return lista;
    }

    int[] palpite(int blo, int usr, int jgs) {
        return placares.get(chave(blo, usr, jgs));
    }

    /** Removes a member's guesses in one pool. */
    void apagarPalpites(int blo, int usr) {
        placares.keySet().removeIf(k -> k.startsWith(blo + ":" + usr + ":"));
    }

    // ---- scoring ----------------------------------------------------------------------------

    /** The rule of pontuacao.html: exact score 10, right outcome 5, else 0; null without result or guess. */
    static Integer pontos(Jogo j, int[] palpite) {
        if (j.resultado == null || palpite == null) {
            return null;
        }
        if (j.resultado[0] == palpite[0] && j.resultado[1] == palpite[1]) {
            return 10;
        }
        return Integer.signum(j.resultado[0] - j.resultado[1]) == Integer.signum(palpite[0] - palpite[1]) ? 5 : 0;
    }

    /** Total points of a member, counting only rounds up to ateRodada (inclusive). */
    int total(Bolao b, int usr, int ateRodada) {
        int soma = 0;
        for (Jogo j : jogosDoCampeonato(b.blo_cmp_id)) {
            Integer p = j.rodada <= ateRodada ? pontos(j, palpite(b.blo_id, usr, j.jgs_id)) : null;
            soma += p == null ? 0 : p;
        }
        return soma;
    }

    /** Highest round with at least one result (0 if none). */
    int ultimaRodadaComResultado(int cmp) {
        int r = 0;
        for (Jogo j : jogosDoCampeonato(cmp)) {
            if (j.resultado != null) {
                r = Math.max(r, j.rodada);
            }
        }
        return r;
    }

    /** The two latest rounds whose first game has started. */
    List<Integer> ultimasRodadasIniciadas(int cmp, LocalDateTime agora) {
        TreeSet<Integer> iniciadas = new TreeSet<>();
        for (Jogo j : jogosDoCampeonato(cmp)) {
            if (!j.inicio.isAfter(agora)) {
                iniciadas.add(j.rodada);
            }
        }
        List<Integer> r = new ArrayList<>();
        for (Integer rodada : iniciadas.descendingSet()) {
            if (r.size() < 2) {
                r.add(0, rodada);
            }
        }
        return r;
    }

    /** Members ordered by points (desc) then name, for totals up to a round. */
    List<Integer> ordem(Bolao b, int ateRodada) {
        List<Integer> lista = new ArrayList<>(b.membros);
        lista.sort(Comparator.comparing((Integer u) -> -total(b, u, ateRodada))
                .thenComparing(u -> usuario(String.valueOf(u)).usr_nome.toLowerCase())
                .thenComparing(u -> u));
        return lista;
    }

    // ---- JSON shapes of the app (gson field names of its model classes) ----------------------

    Map<String, Object> jsonUsuario(Usuario u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("usr_id", String.valueOf(u.usr_id));
        m.put("usr_email", u.usr_email);
        m.put("usr_nome", u.usr_nome);
        m.put("usr_foto", u.usr_foto);
        m.put("usr_nascimento", u.usr_nascimento);
        m.put("usr_tme_id", u.usr_tme_id);
        m.put("usr_quem_sou", u.usr_quem_sou);
        m.put("usr_uf", u.usr_uf);
        m.put("usr_cidade", u.usr_cidade);
        m.put("usr_sexo", u.usr_sexo);
        m.put("usr_pergunta", u.usr_pergunta);
        return m;
    }

    Map<String, Object> jsonBolao(Bolao b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("blo_id", String.valueOf(b.blo_id));
        m.put("blo_cmp_id", String.valueOf(b.blo_cmp_id));
        m.put("blo_usr_id", String.valueOf(b.blo_usr_id));
        m.put("blo_nome", b.blo_nome);
        m.put("blo_img", b.blo_img);
        m.put("cmp_nome", nomeCampeonato(b.blo_cmp_id));
        Usuario criador = usuario(String.valueOf(b.blo_usr_id));
        m.put("usr_nome", criador == null ? "" : criador.usr_nome);
        m.put("blo_tipo", b.blo_tipo);
        m.put("blo_descricao", b.blo_descricao);
        m.put("blo_patrocinio", b.blo_patrocinio);
        LocalDateTime primeiro = null;
        for (Jogo j : jogosDoCampeonato(b.blo_cmp_id)) {
            primeiro = primeiro == null || j.inicio.isBefore(primeiro) ? j.inicio : primeiro;
        }
        m.put("blo_dt_inicio", primeiro == null ? "" : primeiro.format(DATA));
        m.put("blo_dt_cadastro", b.cadastro.format(DATA));
        return m;
    }

    /** A game with one member's guess in a pool; the guess is left out when mostrarPalpite is false. */
    Map<String, Object> jsonJogo(Jogo j, Bolao b, int usr, boolean mostrarPalpite) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("jgs_id", j.jgs_id);
        m.put("jgs_cmp_id", j.cmp);
        m.put("jgs_rodada", j.rodada);
        m.put("jgs_tme_id_casa", j.casa);
        m.put("jgs_tme_id_visi", j.visi);
        m.put("jgs_data", j.inicio.format(DATA));
        m.put("jgs_hora", j.inicio.format(HORA));
        if (j.resultado != null) {
            m.put("jgs_gol_tme_casa", String.valueOf(j.resultado[0]));
            m.put("jgs_gol_tme_visi", String.valueOf(j.resultado[1]));
        }
        m.put("jgs_nome_tme_casa", nomeTime(j.casa));
        m.put("jgs_nome_tme_visi", nomeTime(j.visi));
        int[] p = mostrarPalpite ? palpite(b.blo_id, usr, j.jgs_id) : null;
        if (p != null) {
            m.put("jgs_gol_pltusr_tme_casa", String.valueOf(p[0]));
            m.put("jgs_gol_pltusr_tme_visi", String.valueOf(p[1]));
            Integer pontos = pontos(j, p);
            if (pontos != null) {
                m.put("jgs_pontos", String.valueOf(pontos));
            }
        }
        return m;
    }

    static Map<String, Object> objeto(String campo, Object valor) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(campo, valor);
        return m;
    }

    static String agoraTexto() {
        return LocalDateTime.now().format(DATA_HORA);
    }
}
