/*
 * Keeps the signed-in user's session, app settings, cached registration fields and subscription
 * status as strings in one private SharedPreferences file, and empties local DAO tables on logout.
 * Each writer opens an editor and calls commit, which writes synchronously, so the value is on
 * disk when the call returns; each reader supplies a default for missing keys. Boolean settings
 * are stored as the strings "true" and "false" and are seeded to true the first time they are read
 * while absent. limparSessao empties the tables and every preference, while limparCache empties
 * the tables except TimeDao and leaves preferences in place.
 */
package br.com.nordelio.bolaotop.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.nordelio.bolaotop.dao.AtuDao;
import br.com.nordelio.bolaotop.dao.BolaoDao;
import br.com.nordelio.bolaotop.dao.CampeonatoDao;
import br.com.nordelio.bolaotop.dao.ClassificacaoDao;
import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.dao.PalpiteDao;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.dao.UsuarioDao;
import br.com.nordelio.bolaotop.model.Assinatura;
import br.com.nordelio.bolaotop.model.Usuario;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SessaoLocal {

    Context context;
    /**
     * Set only by recuperarSessao, which replaces it with a new object on every call.
     */
    Usuario usuario;
    SharedPreferences prefs;

    /**
     * Every instance opens the same named file, so a value written through one instance is visible
     * through any other.
     */
    public SessaoLocal(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sh_prefs_bolaotop", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" rather than null for an absent key, so callers can call equals on the result
     * without a null check.
     */
    public String getValorChave(String chave) {
        return prefs.getString(chave,"");
    }

    public void setValorChave(String chave,String valor) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    /**
     * Writes the five fields under the keys that recuperarSessao reads back.
     */
    public void gravarSessao(Usuario u) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sh_prefs_uid", u.getUsr_id());
        editor.putString("sh_prefs_email", u.getUsr_email());
        editor.putString("sh_prefs_senha", u.getUsr_senha());
        editor.putString("sh_prefs_nome", u.getUsr_nome());
        editor.putString("sh_prefs_foto", u.getUsr_foto());

        editor.commit();

    }

    /**
     * Absent keys come back as null, not "" as in getValorChave; after limparSessao, for example,
     * all five fields are null.
     */
    public Usuario recuperarSessao() {

        usuario = new Usuario();

        usuario.setUsr_id(prefs.getString("sh_prefs_uid", null));
        usuario.setUsr_email(prefs.getString("sh_prefs_email", null));
        usuario.setUsr_senha(prefs.getString("sh_prefs_senha", null));
        usuario.setUsr_nome(prefs.getString("sh_prefs_nome", null));
        usuario.setUsr_foto(prefs.getString("sh_prefs_foto", null));

        return usuario;
    }

    /**
     * Calls apagarTabela on eight DAOs, then clears the preferences file.
     */
    public void limparSessao() {

        AtuDao atuDao = new AtuDao(context);
        atuDao.apagarTabela();

        BolaoDao bolaoDao = new BolaoDao(context);
        bolaoDao.apagarTabela();

        PalpiteDao palpiteDao = new PalpiteDao(context);
        palpiteDao.apagarTabela();

        JogoDao jogoDao = new JogoDao(context);
        jogoDao.apagarTabela();

        CampeonatoDao campeonatoDao = new CampeonatoDao(context);
        campeonatoDao.apagarTabela();

        TimeDao timeDao = new TimeDao(context);
        timeDao.apagarTabela();

        UsuarioDao usuarioDao = new UsuarioDao(context);
        usuarioDao.apagarTabela();

        ClassificacaoDao classificacaoDao = new ClassificacaoDao(context);
        classificacaoDao.apagarTabela();


        SharedPreferences.Editor editor = prefs.edit();

        // clear removes every key in the file, including the notification and palpite flags, so
        // their next reads seed them back to true.
        editor.clear();
        editor.commit();
    }

    /**
     * Unlike limparSessao, it skips TimeDao and leaves every preference, including the session
     * keys, untouched.
     */
    public void limparCache() {

        AtuDao atuDao = new AtuDao(context);
        atuDao.apagarTabela();

        BolaoDao bolaoDao = new BolaoDao(context);
        bolaoDao.apagarTabela();

        PalpiteDao palpiteDao = new PalpiteDao(context);
        palpiteDao.apagarTabela();

        JogoDao jogoDao = new JogoDao(context);
        jogoDao.apagarTabela();

        CampeonatoDao campeonatoDao = new CampeonatoDao(context);
        campeonatoDao.apagarTabela();

        UsuarioDao usuarioDao = new UsuarioDao(context);
        usuarioDao.apagarTabela();

        ClassificacaoDao classificacaoDao = new ClassificacaoDao(context);
        classificacaoDao.apagarTabela();

    }

    public boolean recuperarPreferenciasNotificacao() {

        boolean notificacao;

        String sNotificacao = prefs.getString("sh_prefs_notificacao", null);

        // An absent key gives null, so equals throws NullPointerException and the catch stores and
        // returns true. Any value other than exactly "true", such as "TRUE", gives false.
        try{
            if (sNotificacao.equals("true")) {
                notificacao = true;
            }else{
                notificacao = false;
            }
        }catch(Exception e){
            // Storing the default also passes true to Notificacao, so a first read has the same
            // effect as the user enabling notifications.
            gravarPreferenciasNotificacao(true);
            notificacao = true;
        }

        return notificacao;

    }

    public void gravarPreferenciasNotificacao(boolean notificacao){

        SharedPreferences.Editor editor = prefs.edit();

        // Notificacao is told first; the flag is stored only after that call returns normally.
        new Notificacao(context).ativarDesativarNotificacao(notificacao);

        if(notificacao) { editor.putString("sh_prefs_notificacao", "true");
            editor.commit();
        }else{ editor.putString("sh_prefs_notificacao", "false");
            editor.commit();
        }

    }

    public void gravarPreferenciasAtualizacaoPalpites(boolean status){

        SharedPreferences.Editor editor = prefs.edit();

        if(status) { editor.putString("sh_prefs_atualizar_todos_palpites", "true");
            editor.commit();
        }else{ editor.putString("sh_prefs_atualizar_todos_palpites", "false");
            editor.commit();
        }

    }

    /**
     * Same pattern as recuperarPreferenciasNotificacao: a missing key is seeded to true through
     * the catch.
     */
    public boolean recuperarPreferenciasAtualizacaoPalpites() {

        boolean flag;

        String sStatus = prefs.getString("sh_prefs_atualizar_todos_palpites", null);

        try{
            if (sStatus.equals("true")) {
                flag = true;
            }else{
                flag = false;
            }
        }catch(Exception e){
            gravarPreferenciasAtualizacaoPalpites(true);
            flag = true;
        }

        return flag;

    }

    /**
     * Returns "" when no date has been stored.
     */
    public String recuperarDataAtualizacao(){
        return prefs.getString("sh_prefs_dt_ult_atualizacao","");
    }

    public boolean atualizouJogosHoje(){

        String dtAtualizacao = recuperarDataAtualizacao();
        // The stored value matches only in exactly this form: a four-digit year, zero-padded month
        // and day, separated by slashes, in the device's time zone. An empty value never matches.
        SimpleDateFormat dtformat = new SimpleDateFormat("yyyy/MM/dd");
        String dataCelular = dtformat.format(new Date(System.currentTimeMillis()));

        if(dtAtualizacao.equals(dataCelular)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses keys separate from the session keys, so registration form data is cached independently
     * of gravarSessao.
     */
    public void gravarPreferenciasCadastro(Usuario u) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sh_prefs_ccidade", u.getUsr_cidade());
        editor.putString("sh_prefs_cuf", u.getUsr_uf());
        editor.putString("sh_prefs_cdtnascimento", u.getUsr_nascimento());
        editor.putString("sh_prefs_cemail", u.getUsr_email());
        editor.putString("sh_prefs_cfoto", u.getUsr_foto());
        editor.putString("sh_prefs_cnome", u.getUsr_nome());
        editor.putString("sh_prefs_csexo", u.getUsr_sexo());

        editor.commit();

    }

    /**
     * Defaults are "", so after limpaPreferenciasCadastro every field is an empty string, not
     * null.
     */
    public Usuario retornaPreferenciasCadastro() {

        Usuario u = new Usuario();

        u.setUsr_cidade(prefs.getString("sh_prefs_ccidade",""));
        u.setUsr_uf(prefs.getString("sh_prefs_cuf",""));
        u.setUsr_nascimento(prefs.getString("sh_prefs_cdtnascimento",""));
        u.setUsr_email(prefs.getString("sh_prefs_cemail",""));
        u.setUsr_foto(prefs.getString("sh_prefs_cfoto",""));
        u.setUsr_nome(prefs.getString("sh_prefs_cnome",""));
        u.setUsr_sexo(prefs.getString("sh_prefs_csexo",""));

        return u;
    }

    /**
     * Writes "" instead of removing the keys, which reads back the same as a missing key in
     * retornaPreferenciasCadastro.
     */
    public void limpaPreferenciasCadastro() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sh_prefs_ccidade", "");
        editor.putString("sh_prefs_cuf", "");
        editor.putString("sh_prefs_cdtnascimento", "");
        editor.putString("sh_prefs_cemail", "");
        editor.putString("sh_prefs_cfoto", "");
        editor.putString("sh_prefs_cnome", "");
        editor.putString("sh_prefs_csexo", "");

        editor.commit();
    }

    public void gravarAssinante(Assinatura assinatura) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sh_assinante_status", assinatura.getAss_status_pedido());
        editor.putString("sh_assinante_data_compra",assinatura.getAss_data_compra());

        editor.commit();
    }

    /**
     * Blanking the status makes validarAssinante return false.
     */
    public void removerAssinante(){
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("sh_assinante_status", "");
        editor.putString("sh_assinante_data_compra","");

        editor.commit();
    }

    public boolean validarAssinante() {
        boolean ativo = true;

      String _status = prefs.getString("sh_assinante_status", "");
      prefs.getString("sh_assinante_data_compra","");

        GregorianCalendar calendario = new GregorianCalendar();
        calendario.setTime(new Date(System.currentTimeMillis()));

        calendario.add(Calendar.YEAR, 1);

        // compareTo returns 0 only for an equal string, so only a status of exactly "0" is active.
        // An empty status gives a negative result and "1" a positive one, and both give false.
        int i = _status.compareTo("0");

        if(i == 0){
            ativo = true;
        }else{
            ativo = false;
        }

        return ativo;
    }

    public Assinatura recuperarAssinante() {

        Assinatura assinatura = new Assinatura();

        assinatura.setAss_status_pedido(prefs.getString("sh_assinante_status", ""));
        assinatura.setAss_data_compra(prefs.getString("sh_assinante_data_compra",""));

        return assinatura;
    }
}
