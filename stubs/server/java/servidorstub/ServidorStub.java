/*
 * ServidorStub: a stand-in for the pool server the app talks to, which can't be had. It answers
 * the app's requests on this machine (http on port 80, https on port 443, every host name the app
 * uses pointed at 127.0.0.1 through stubs/hosts), doing the real work on its own in-memory data
 * loaded from dados.json: log-in and registration, pools, members, join requests, games, guesses,
 * points and rankings, pictures. Changes stay in memory; reiniciarDados() reloads the file.
 *
 * Requests are decoded the way the app encodes them (ToolBox.comunicacao): hex -> AES/CBC/NoPadding
 * -> strip the 0x00 padding -> MIME Base64 -> UTF-8 JSON (an array of one element or one object).
 * Answers are plain UTF-8 text, JSON or the app's messages and codes.
 */
package servidorstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServidorStub {

    /** Every host name the app uses (SERVER.md); the certificate names them all. */
    static final String[] HOSTS = {"www.palpites.example", "www.servidor.example", "www.sample-pool.example",
            "www.app.example", "www.palpites-app.example", "www.apostas.example", "www.exemplo.example",
            "www.futebol.example", "www.pool-images.example", "www.placar.example", "www.escudos-app.example"};

    static final String SENHA_KEYSTORE = "bolaotop";
    static final String FALHA_LOGIN = "E-mail ou senha invalido.3";
    static final String PARTICIPANDO = "Pronto você já pode dar palpites neste Bolão";
    static final String PEDIDO_ENVIADO = "Pedido enviado, aguardar aprovação do adminstrador do Bolão.";
    static final String PALPITES_SALVOS = "100;Palpites salvos com sucesso.";

    /**
     * The running server is one per JVM, while test sandboxes (Robolectric) may load this class
     * more than once: the platform MBean server, shared by every class loader, holds the handle.
     */
    public interface Controle {
        void reiniciarDados();
    }

    private static final String NOME_JMX = "servidorstub:type=ServidorStub";
    private static ServidorStub instancia;
    private static final AtomicInteger numeroImagem = new AtomicInteger();

    private final Controle controle;
    private final Object trava = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<JsonObject, String>> rotas = new HashMap<>();
    private Dados dados;

    // ---- start ------------------------------------------------------------------------------

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized ServidorStub iniciar() {
        if (instancia != null) {
            return instancia;
        }
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName nome = new ObjectName(NOME_JMX);
            synchronized (mbs) {
                if (mbs.isRegistered(nome)) {
                    instancia = new ServidorStub(JMX.newMBeanProxy(mbs, nome, Controle.class));
                } else {
                    ServidorStub s = new ServidorStub(null);
                    s.abrir(Integer.getInteger("servidorstub.http", 80), Integer.getInteger("servidorstub.https", 443));
                    mbs.registerMBean(new StandardMBean((Controle) s::reiniciarDados, Controle.class), nome);
                    instancia = s;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("servidorstub: could not start: " + e, e);
        }
        return instancia;
    }

    public static void main(String[] args) throws InterruptedException {
        iniciar();
        System.out.println("servidorstub: http " + Integer.getInteger("servidorstub.http", 80)
                + ", https " + Integer.getInteger("servidorstub.https", 443) + " on 127.0.0.1 (Ctrl+C to stop)");
        Thread.currentThread().join();
    }

    private ServidorStub(Controle remoto) {
        this.controle = remoto;
        if (remoto == null) {
            dados = Dados.carregar();
            definirRotas();
        }
    }

    /** Reloads dados.json: every change since the start (or the last reload) is dropped. */
    public void reiniciarDados() {
        if (controle != null) {
            controle.reiniciarDados();
            return;
        }
        Dados novos = Dados.carregar();
        synchronized (trava) {
            dados = novos;
        }
    }

    private void abrir(int portaHttp, int portaHttps) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(garantirKeystore(), SENHA_KEYSTORE.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", portaHttp), 50);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", portaHttps), 50);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidorstub");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::atender);
            s.setExecutor(executor);
        }
        // The servers' dispatcher threads inherit daemon status from the thread that starts them:
        // start them from a daemon thread so they never keep a test JVM alive.
        Thread partida = new Thread(() -> {
            http.start();
            https.start();
        });
        partida.setDaemon(true);
        partida.start();
        partida.join();
    }

    // ---- certificate ------------------------------------------------------------------------

    /**
     * The PKCS12 store (system property servidorstub.keystore, default target/stub-trust.p12,
     * password "bolaotop") with the server's key and the same certificate as a trusted entry, so
     * the file is also the client trust store. Generated with keytool when missing or unusable.
     */
    private static KeyStore garantirKeystore() throws Exception {
        Path arquivo = Path.of(System.getProperty("servidorstub.keystore", "target/stub-trust.p12")).toAbsolutePath();
        KeyStore ks = lerKeystore(arquivo);
        if (ks != null) {
            return ks;
        }
        Files.createDirectories(arquivo.getParent());
        Path novo = arquivo.resolveSibling(arquivo.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
        Path cer = arquivo.resolveSibling(arquivo.getFileName() + "." + ProcessHandle.current().pid() + ".cer");
        Files.deleteIfExists(novo);
        try {
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) {
                san.append("dns:").append(h).append(',');
            }
            san.append("dns:localhost,ip:127.0.0.1");
            String[] loja = {"-keystore", novo.toString(), "-storetype", "PKCS12", "-storepass", SENHA_KEYSTORE};
            keytool(loja, "-genkeypair", "-alias", "servidorstub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-keypass", SENHA_KEYSTORE, "-ext", san.toString(),
                    "-dname", "CN=www.palpites.example, OU=servidorstub, O=teste, C=BR");
            keytool(loja, "-exportcert", "-alias", "servidorstub", "-file", cer.toString());
            keytool(loja, "-importcert", "-noprompt", "-alias", "servidorstub-confiavel", "-file", cer.toString());
            Files.move(novo, arquivo, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(cer);
            Files.deleteIfExists(novo);
        }
        ks = lerKeystore(arquivo);
        if (ks == null) {
            throw new IllegalStateException("keytool did not produce a usable store at " + arquivo);
        }
        return ks;
    }

    /** The store if it holds a valid key entry naming every host and a trusted certificate, else null. */
    private static KeyStore lerKeystore(Path arquivo) {
        if (!Files.isRegularFile(arquivo)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(arquivo)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, SENHA_KEYSTORE.toCharArray());
            boolean chave = false;
            boolean confiavel = false;
            for (String alias : Collections.list(ks.aliases())) {
                if (ks.isKeyEntry(alias)) {
                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                    cert.checkValidity();
                    List<String> nomes = new ArrayList<>();
                    for (List<?> san : cert.getSubjectAlternativeNames()) {
                        nomes.add(String.valueOf(san.get(1)));
                    }
                    chave = nomes.containsAll(List.of(HOSTS));
                } else if (ks.isCertificateEntry(alias)) {
                    confiavel = true;
                }
            }
            return chave && confiavel ? ks : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void keytool(String[] loja, String... argumentos) throws IOException, InterruptedException {
        List<String> comando = new ArrayList<>();
        comando.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        Collections.addAll(comando, argumentos);
        Collections.addAll(comando, loja);
        Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String saida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + argumentos[0] + " failed: " + saida);
        }
    }

    // ---- transport --------------------------------------------------------------------------

    /** A refusal: the text is the answer the app shows. */
    private static final class Recusa extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Recusa(String mensagem) {
            super(mensagem, null, false, false);
        }
    }

    private void atender(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(troca.getRequestMethod()) || "HEAD".equalsIgnoreCase(troca.getRequestMethod())) {
                Dados.Imagem imagem = imagem(caminho);
                if (imagem == null) {
                    responder(troca, 404, "text/plain; charset=UTF-8", "Arquivo não encontrado.".getBytes(StandardCharsets.UTF_8));
                } else {
                    responder(troca, 200, imagem.tipo(), imagem.bytes());
                }
                return;
            }
            Function<JsonObject, String> rota = rotas.get(caminho);
            String resposta;
            if (rota == null) {
                troca.getRequestBody().readAllBytes();
                responder(troca, 404, "text/plain; charset=UTF-8", ("Serviço não encontrado: " + caminho).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                JsonObject pedido = decodificar(troca.getRequestBody().readAllBytes());
                synchronized (trava) {
                    resposta = rota.apply(pedido);
                }
            } catch (Recusa r) {
                resposta = r.getMessage();
            } catch (RuntimeException e) {
                resposta = "Requisição inválida: " + e.getMessage();
            }
            responder(troca, 200, "text/plain; charset=UTF-8", resposta.getBytes(StandardCharsets.UTF_8));
        } finally {
            troca.close();
        }
    }

    private static void responder(HttpExchange troca, int codigo, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        boolean semCorpo = "HEAD".equalsIgnoreCase(troca.getRequestMethod());
        troca.sendResponseHeaders(codigo, semCorpo || corpo.length == 0 ? -1 : corpo.length);
        if (!semCorpo) {
            try (OutputStream out = troca.getResponseBody()) {
                out.write(corpo);
            }
        }
    }

    /** hex -> AES/CBC/NoPadding -> strip 0x00 -> MIME Base64 -> JSON; an array gives its first element. */
    static JsonObject decodificar(byte[] corpo) {
        String hex = new String(corpo, StandardCharsets.US_ASCII).trim();
        if (hex.isEmpty() || hex.length() % 32 != 0) {
            throw new Recusa("Requisição inválida.");
        }
        byte[] cifrado = new byte[hex.length() / 2];
        for (int i = 0; i < cifrado.length; i++) {
            cifrado[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] claro;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("bolaotopchave16b".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("bolaotopvetor16b".getBytes(StandardCharsets.UTF_8)));
            claro = c.doFinal(cifrado);
        } catch (Exception e) {
            throw new Recusa("Requisição inválida.");
        }
        int fim = claro.length;
        while (fim > 0 && claro[fim - 1] == 0) {
            fim--;
        }
        byte[] json = Base64.getMimeDecoder().decode(new String(claro, 0, fim, StandardCharsets.US_ASCII));
        JsonElement e = JsonParser.parseString(texto(json));
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            e = a.size() == 0 ? null : a.get(0);
        }
        if (e == null || !e.isJsonObject()) {
            throw new Recusa("Requisição inválida.");
        }
        return e.getAsJsonObject();
    }

    /** UTF-8, or ISO-8859-1 when the bytes are not UTF-8 (a client JVM with another default charset). */
    private static String texto(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    // ---- request helpers --------------------------------------------------------------------

    private static JsonObject objeto(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String campo(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int inteiro(JsonObject o, String campo) {
        try {
            return (int) Double.parseDouble(campo(o, campo));
        } catch (RuntimeException e) {
            throw new Recusa("Requisição inválida: " + campo + ".");
        }
    }

    /** The Usuario of a request: its "usuario" member, or the object itself (login, cadastro). */
    private static JsonObject usuarioDe(JsonObject pedido) {
        JsonObject u = objeto(pedido, "usuario");
        return u != null ? u : pedido;
    }

    private Dados.Usuario remetente(JsonObject pedido) {
        Dados.Usuario u = dados.usuario(campo(usuarioDe(pedido), "usr_id"));
        if (u == null) {
            throw new Recusa("Usuário não encontrado, entre novamente no aplicativo.");
        }
        return u;
    }

    private Dados.Bolao bolao(String id) {
        Dados.Bolao b = dados.bolao(id);
        if (b == null) {
            throw new Recusa("Bolão não encontrado.");
        }
        return b;
    }

    private static void exigirMembro(Dados.Bolao b, Dados.Usuario u) {
        if (!b.membros.contains(u.usr_id)) {
            throw new Recusa(b.pedidos.contains(u.usr_id)
                    ? "Seu pedido para participar de \"" + b.blo_nome + "\" aguarda a aprovação do administrador."
                    : "Você não participa de \"" + b.blo_nome + "\".");
        }
    }

    private String json(Object o) {
        return gson.toJson(o);
    }

    static String md5(String texto) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String semAcento(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ---- the paths --------------------------------------------------------------------------

    private void definirRotas() {
        rotas.put("/json/login.php", this::login);
        rotas.put("/json/cadastro.php", this::cadastro);
        rotas.put("/json/meusboloes.php", this::meusBoloes);
        rotas.put("/json/time.php", this::times);
        rotas.put("/json/palpitesdobolao.php", this::palpitesDoBolao);
        rotas.put("/json/salvarpalpites.php", this::salvarPalpites);
        rotas.put("/json/ranking.php", this::ranking);
        rotas.put("/json/palpitesdoamigo.php", this::palpitesDoAmigo);
        rotas.put("/json/excluirusuariobolao.php", this::excluirUsuarioBolao);
        rotas.put("/json/ligasdosite.php", this::ligasDoSite);
        rotas.put("/json/pesquisarbolao.php", this::pesquisarBolao);
        rotas.put("/json/participarbolao.php", this::participarBolao);
        rotas.put("/json/sairdobolao.php", this::sairDoBolao);
        rotas.put("/json/pendencialistar.php", this::pendenciaListar);
        rotas.put("/json/pendenciaacao.php", this::pendenciaAcao);
        rotas.put("/json/trocarfotobolao.php", this::trocarFotoBolao);
        rotas.put("/json/trocarfotousuario.php", this::trocarFotoUsuario);
    }

    /** usr_senha = md5(pw)[0:14] + md5(e-mail + md5(pw)[0:14])[0:18]. */
    private String login(JsonObject pedido) {
        JsonObject u = usuarioDe(pedido);
        String email = campo(u, "usr_email");
        String senha = campo(u, "usr_senha");
        Dados.Usuario cadastrado = email == null ? null : dados.usuarioPorEmail(email.trim());
        if (cadastrado == null || senha == null || senha.length() != 32) {
            return FALHA_LOGIN;
        }
        String reduzida = senha.substring(0, 14);
        if (!reduzida.equals(cadastrado.senha_md5.substring(0, 14))
                || !senha.substring(14).equals(md5(email + reduzida).substring(0, 18))) {
            return FALHA_LOGIN;
        }
        return json(Dados.objeto("usuario", dados.jsonUsuario(cadastrado)));
    }

    /** usr_senha = md5(pw), stored as is. */
    private String cadastro(JsonObject pedido) {
        JsonObject u = usuarioDe(pedido);
        String email = campo(u, "usr_email");
        String nome = campo(u, "usr_nome");
        String senha = campo(u, "usr_senha");
        // CadastroP1 takes an e-mail or a user name of 15 characters without "@".
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|[^@]{15}")) {
            return "E-mail inválido.";
        }
        if (nome == null || nome.isBlank()) {
            return "Informe o nome.";
        }
        if (senha == null || !senha.matches("[0-9a-fA-F]{32}")) {
            return "Senha inválida.";
        }
        if (dados.usuarioPorEmail(email.trim()) != null) {
            return "E-mail já cadastrado, entre com sua senha ou use outro e-mail.";
        }
        Dados.Usuario novo = new Dados.Usuario();
        novo.usr_id = dados.usuarios.stream().mapToInt(x -> x.usr_id).max().orElse(0) + 1;
        novo.usr_email = email.trim();
        novo.senha_md5 = senha.toLowerCase(Locale.ROOT);
        novo.usr_nome = nome.trim();
        novo.usr_foto = "p.jpg";
        novo.usr_nascimento = campo(u, "usr_nascimento");
        novo.usr_tme_id = campo(u, "usr_tme_id");
        novo.usr_quem_sou = campo(u, "usr_quem_sou");
        novo.usr_uf = campo(u, "usr_uf");
        novo.usr_cidade = campo(u, "usr_cidade");
        novo.usr_sexo = campo(u, "usr_sexo");
        novo.usr_pergunta = campo(u, "usr_pergunta");
        novo.usr_resposta = campo(u, "usr_resposta");
        dados.usuarios.add(novo);
        return json(Dados.objeto("usuario", dados.jsonUsuario(novo)));
    }

    private String meusBoloes(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        List<Object> lista = new ArrayList<>();
        for (Dados.Bolao b : dados.boloes) {
            if (b.membros.contains(u.usr_id)) {
                lista.add(dados.jsonBolao(b));
            }
        }
        return json(Dados.objeto("bolao", lista));
    }

    /** Teams changed after atualizacao.dataUltimaAtualizacao ("yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss"), or "0". */
    private String times(JsonObject pedido) {
        String data = campo(objeto(pedido, "atualizacao"), "dataUltimaAtualizacao");
        LocalDateTime desde;
        try {
            desde = LocalDateTime.parse(data.trim().replace('/', '-'), Dados.DATA_HORA);
        } catch (RuntimeException e) {
            desde = LocalDateTime.MIN;
        }
        List<Object> lista = new ArrayList<>();
        for (Dados.Time t : dados.times) {
            if (LocalDateTime.parse(t.alterado, Dados.DATA_HORA).isAfter(desde)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tme_id", t.tme_id);
                m.put("tme_nome", t.tme_nome);
                m.put("tme_foto", t.tme_foto);
                m.put("tme_tipo", t.tme_tipo);
                lista.add(m);
            }
        }
        return lista.isEmpty() ? "0" : json(Dados.objeto("time", lista));
    }

    private String palpitesDoBolao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        Dados.Bolao b = bolao(campo(objeto(pedido, "bolao"), "blo_id"));
        exigirMembro(b, u);
        List<Object> lista = new ArrayList<>();
        for (Dados.Jogo j : dados.jogosDoCampeonato(b.blo_cmp_id)) {
            lista.add(dados.jsonJogo(j, b, u.usr_id, true));
        }
        return json(Dados.objeto("jogo", lista));
    }

    /**
     * UsuarioPalpitesJSON. All or nothing: a guess for a game starting in less than 15 minutes
     * refuses the whole batch. usr_cidade "S" copies each guess to the sender's other pools of
     * the same championship.
     */
    private String salvarPalpites(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        boolean replicar = "S".equalsIgnoreCase(campo(usuarioDe(pedido), "usr_cidade"));
        JsonElement lista = pedido.get("palpite");
        if (lista == null || !lista.isJsonArray() || lista.getAsJsonArray().size() == 0) {
            return "Nenhum palpite para salvar.";
        }
        LocalDateTime limite = LocalDateTime.now().plusMinutes(15);
        List<Object[]> validos = new ArrayList<>();
        List<String> fechados = new ArrayList<>();
        for (JsonElement e : lista.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            Dados.Bolao b = bolao(String.valueOf(inteiro(p, "plt_blo_id")));
            exigirMembro(b, u);
            Dados.Jogo j = dados.jogo(inteiro(p, "plt_jgs_id"));
            if (j == null || j.cmp != b.blo_cmp_id) {
                return "Jogo " + campo(p, "plt_jgs_id") + " não pertence ao bolão \"" + b.blo_nome + "\".";
            }
            int casa = inteiro(p, "plt_gol_casa");
            int visi = inteiro(p, "plt_gol_visi");
            if (casa < 0 || visi < 0 || casa > 99 || visi > 99) {
                return "Placar inválido para " + dados.nomeTime(j.casa) + " x " + dados.nomeTime(j.visi) + ".";
            }
            if (!limite.isBefore(j.inicio)) {
                fechados.add(dados.nomeTime(j.casa) + " x " + dados.nomeTime(j.visi));
            }
            validos.add(new Object[]{b, j, new int[]{casa, visi}});
        }
        if (!fechados.isEmpty()) {
            return "Palpites não salvos: os palpites fecham 15 minutos antes do início do jogo ("
                    + String.join(", ", fechados) + ").";
        }
        for (Object[] v : validos) {
            Dados.Bolao b = (Dados.Bolao) v[0];
            Dados.Jogo j = (Dados.Jogo) v[1];
            dados.placares.put(Dados.chave(b.blo_id, u.usr_id, j.jgs_id), (int[]) v[2]);
            if (replicar) {
                for (Dados.Bolao outro : dados.boloes) {
                    if (outro.blo_cmp_id == b.blo_cmp_id && outro.membros.contains(u.usr_id)) {
                        dados.placares.put(Dados.chave(outro.blo_id, u.usr_id, j.jgs_id), ((int[]) v[2]).clone());
                    }
                }
            }
        }
        return PALPITES_SALVOS;
    }

    /** Members by points; previous positions = the ranking before the latest round with results. */
    private String ranking(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        Dados.Bolao b = bolao(campo(objeto(pedido, "bolao"), "blo_id"));
        exigirMembro(b, u);
        int ultima = dados.ultimaRodadaComResultado(b.blo_cmp_id);
        List<Integer> atual = dados.ordem(b, Integer.MAX_VALUE);
        List<Integer> anterior = dados.ordem(b, ultima - 1);
        List<Object> lista = new ArrayList<>();
        for (int i = 0; i < atual.size(); i++) {
            Dados.Usuario m = dados.usuario(String.valueOf(atual.get(i)));
            int posicaoAnterior = anterior.indexOf(m.usr_id) + 1;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("cla_foto", m.usr_foto == null || m.usr_foto.isBlank() ? "p.jpg" : m.usr_foto);
            c.put("cla_nome", m.usr_nome);
            c.put("cla_usr_id", m.usr_id);
            c.put("cla_blo_id", b.blo_id);
            c.put("cla_posicao", i + 1);
            c.put("cla_posicao_ante", posicaoAnterior);
            c.put("cla_total_pontos", dados.total(b, m.usr_id, Integer.MAX_VALUE));
            c.put("cla_ocilacao", posicaoAnterior - (i + 1));
            lista.add(c);
        }
        return json(Dados.objeto("classificacao", lista));
    }

    /** The friend's guesses of the last two rounds that have started (games not started yet show no guess). */
    private String palpitesDoAmigo(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        JsonObject c = objeto(pedido, "classificacao");
        Dados.Bolao b = bolao(String.valueOf(inteiro(c, "cla_blo_id")));
        exigirMembro(b, u);
        Dados.Usuario amigo = dados.usuario(String.valueOf(inteiro(c, "cla_usr_id")));
        if (amigo == null || !b.membros.contains(amigo.usr_id)) {
            return "Este participante não está mais em \"" + b.blo_nome + "\".";
        }
        LocalDateTime agora = LocalDateTime.now();
        List<Integer> rodadas = dados.ultimasRodadasIniciadas(b.blo_cmp_id, agora);
        if (rodadas.isEmpty()) {
            return "Nenhuma rodada começou ainda, os palpites aparecem quando os jogos começarem.";
        }
        List<Object> lista = new ArrayList<>();
        for (Dados.Jogo j : dados.jogosDoCampeonato(b.blo_cmp_id)) {
            if (rodadas.contains(j.rodada)) {
                lista.add(dados.jsonJogo(j, b, amigo.usr_id, !j.inicio.isAfter(agora)));
            }
        }
        return json(Dados.objeto("jogo", lista));
    }

    private String excluirUsuarioBolao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        JsonObject c = objeto(pedido, "classificacao");
        Dados.Bolao b = bolao(String.valueOf(inteiro(c, "cla_blo_id")));
        int alvo = inteiro(c, "cla_usr_id");
        if (b.blo_usr_id != u.usr_id) {
            return "Apenas o administrador do Bolão pode remover participantes.";
        }
        if (alvo == u.usr_id) {
            return "O administrador não pode ser removido do próprio Bolão.";
        }
        if (!b.membros.remove(alvo)) {
            return "Este participante não está em \"" + b.blo_nome + "\".";
        }
        dados.apagarPalpites(b.blo_id, alvo);
        return "130";
    }

    private String ligasDoSite(JsonObject pedido) {
        remetente(pedido);
        List<Object> lista = new ArrayList<>();
        for (Dados.Bolao b : dados.boloes) {
            if (b.oficial) {
                lista.add(dados.jsonBolao(b));
            }
        }
        if (lista.isEmpty()) {
            return "Nenhuma liga oficial no momento.";
        }
        return json(Dados.objeto("bolao", lista));
    }

    private String pesquisarBolao(JsonObject pedido) {
        remetente(pedido);
        String nome = campo(objeto(pedido, "bolao"), "blo_nome");
        if (nome == null || nome.trim().length() < 3) {
            return "Digite ao menos 3 letras do nome do Bolão.";
        }
        String procurado = semAcento(nome.trim());
        List<Object> lista = new ArrayList<>();
        for (Dados.Bolao b : dados.boloes) {
            if (semAcento(b.blo_nome).contains(procurado)) {
                lista.add(dados.jsonBolao(b));
            }
        }
        if (lista.isEmpty()) {
            return "Nenhum Bolão encontrado com \"" + nome.trim() + "\".";
        }
        return json(Dados.objeto("bolao", lista));
    }

    private String participarBolao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        Dados.Bolao b = bolao(campo(objeto(pedido, "bolao"), "blo_id"));
        if (b.membros.contains(u.usr_id)) {
            return "Você já participa de \"" + b.blo_nome + "\".";
        }
        if (b.pedidos.contains(u.usr_id)) {
            return "Você já pediu para participar de \"" + b.blo_nome + "\", aguarde a aprovação do administrador.";
        }
        if ("L".equals(b.blo_tipo)) {
            b.membros.add(u.usr_id);
            return PARTICIPANDO;
        }
        b.pedidos.add(u.usr_id);
        return PEDIDO_ENVIADO;
    }

    private String sairDoBolao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        Dados.Bolao b = dados.bolao(campo(objeto(pedido, "bolao"), "blo_id"));
        if (b != null && b.pedidos.remove(u.usr_id)) {
            return "001;Pedido para participar de \"" + b.blo_nome + "\" cancelado.";
        }
        if (b == null || !b.membros.contains(u.usr_id)) {
            return "Você não participa deste Bolão.";
        }
        if (b.blo_usr_id == u.usr_id) {
            return "O administrador não pode sair do próprio Bolão.";
        }
        b.membros.remove(u.usr_id);
        dados.apagarPalpites(b.blo_id, u.usr_id);
        return "001;Você saiu de \"" + b.blo_nome + "\".";
    }

    private String pendenciaListar(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        List<Object> lista = new ArrayList<>();
        for (Dados.Bolao b : dados.boloes) {
            if (b.blo_usr_id != u.usr_id) {
                continue;
            }
            for (Integer id : b.pedidos) {
                Dados.Usuario s = dados.usuario(String.valueOf(id));
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("idUsuario", String.valueOf(s.usr_id));
                p.put("idBolao", String.valueOf(b.blo_id));
                p.put("nomeUsuario", s.usr_nome);
                p.put("nomeBolao", b.blo_nome);
                p.put("emailUsuario", s.usr_email);
                p.put("imagemUsuario", s.usr_foto == null || s.usr_foto.isBlank() ? "p.jpg" : s.usr_foto);
                lista.add(p);
            }
        }
        if (lista.isEmpty()) {
            return "Nenhuma pendência: não há pedidos para participar dos seus bolões.";
        }
        return json(Dados.objeto("pendencia", lista));
    }

    private String pendenciaAcao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        JsonObject p = objeto(pedido, "pendencia");
        Dados.Bolao b = bolao(campo(p, "idBolao"));
        int solicitante = inteiro(p, "idUsuario");
        String acao = campo(pedido, "acao");
        if (b.blo_usr_id != u.usr_id) {
            return "Apenas o administrador do Bolão pode responder aos pedidos.";
        }
        if (!b.pedidos.contains(solicitante)) {
            return "Pedido não encontrado (já respondido?).";
        }
        if ("a".equalsIgnoreCase(acao)) {
            b.pedidos.remove(solicitante);
            b.membros.add(solicitante);
            return "Aprovado";
        }
        if ("r".equalsIgnoreCase(acao)) {
            b.pedidos.remove(solicitante);
            return "Reprovado";
        }
        return "Ação desconhecida: " + acao;
    }

    private String trocarFotoBolao(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        JsonObject jb = objeto(pedido, "bolao");
        Dados.Bolao b = bolao(campo(jb, "blo_id"));
        if (b.blo_usr_id != u.usr_id) {
            return "Apenas o criador do Bolão pode trocar a imagem.";
        }
        b.blo_img = guardarImagem("picbola", "bolao" + b.blo_id, campo(jb, "blo_img"));
        return "250;" + b.blo_img;
    }

    private String trocarFotoUsuario(JsonObject pedido) {
        Dados.Usuario u = remetente(pedido);
        u.usr_foto = guardarImagem("picuser", "usuario" + u.usr_id, campo(usuarioDe(pedido), "usr_foto"));
        return "240;" + u.usr_foto;
    }

    // ---- pictures ---------------------------------------------------------------------------

    /** Decodes a Base64 picture, stores it under a new file name and returns that name. */
    private String guardarImagem(String pasta, String prefixo, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new Recusa("Imagem inválida, escolha outra imagem.");
        }
        boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String arquivo = prefixo + "_" + numeroImagem.incrementAndGet() + (png ? ".png" : ".jpg");
        dados.imagens.put(pasta + "/" + arquivo, new Dados.Imagem(bytes, png ? "image/png" : "image/jpeg"));
        return arquivo;
    }

    /** GET /picbola/, /picuser/: uploaded pictures; /escudos/: a placeholder crest for a team whose tme_foto is a file. */
    private Dados.Imagem imagem(String caminho) {
        String[] partes = caminho.replaceFirst("^/+", "").split("/", 2);
        if (partes.length != 2 || partes[1].isEmpty()) {
            return null;
        }
        synchronized (trava) {
            Dados.Imagem guardada = dados.imagens.get(partes[0] + "/" + partes[1]);
            if (guardada != null || !partes[0].equals("escudos")) {
                return guardada;
            }
            for (Dados.Time t : dados.times) {
                if (partes[1].equals(t.tme_foto) && t.tme_foto.indexOf('.') > 0) {
                    return new Dados.Imagem(escudo(t.tme_nome), "image/png");
                }
            }
        }
        return null;
    }

    /** A 64x64 PNG: a disc in a colour derived from the name. */
    static byte[] escudo(String nome) {
        int lado = 64;
        int cor = 0x404040 | (nome.hashCode() & 0xbfbfbf);
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        for (int y = 0; y < lado; y++) {
            linhas.write(0);
            for (int x = 0; x < lado; x++) {
                double d = Math.hypot(x - lado / 2.0 + 0.5, y - lado / 2.0 + 0.5);
                int rgb = d < lado / 2.0 - 6 ? cor : d < lado / 2.0 - 2 ? 0xffffff : 0xe0e0e0;
                linhas.write(rgb >> 16);
                linhas.write(rgb >> 8 & 0xff);
                linhas.write(rgb & 0xff);
            }
        }
        try {
            ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(comprimido)) {
                z.write(linhas.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer cabecalho = ByteBuffer.allocate(13).putInt(lado).putInt(lado).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0);
            blocoPng(png, "IHDR", cabecalho.array());
            blocoPng(png, "IDAT", comprimido.toByteArray());
            blocoPng(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void blocoPng(ByteArrayOutputStream png, String tipo, byte[] conteudo) throws IOException {
        byte[] nome = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(nome);
        crc.update(conteudo);
        png.write(ByteBuffer.allocate(4).putInt(conteudo.length).array());
        png.write(nome);
        png.write(conteudo);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
