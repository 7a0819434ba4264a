/*
 * Hosts every screen as a fragment in one frame and drives navigation from a side drawer. onCreate
 * seeds the team table when it is empty, then shows Login if the stored session has no user id, or
 * builds the drawer and shows MeusBoloes. exibirTela either resets the back stack to a new root or
 * pushes onto it, and each stack change calls menuSetinhaVoltarAtivar to swap the drawer icon for
 * a back arrow. Drawer clicks go through selecionarItemMenu.
 */
package br.com.nordelio.bolaotop.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.nordelio.bolaotop.R;
import br.com.nordelio.bolaotop.dao.TimeDao;
import br.com.nordelio.bolaotop.model.Usuario;
import br.com.nordelio.bolaotop.util.SessaoLocal;
import br.com.nordelio.bolaotop.view.bolao.LigasDoSite;
import br.com.nordelio.bolaotop.view.bolao.MeusBoloes;
import br.com.nordelio.bolaotop.view.bolao.Pesquisar;
import br.com.nordelio.bolaotop.view.cadastro.Login;
import br.com.nordelio.bolaotop.view.camera.ImagemUsuario;
import br.com.nordelio.bolaotop.view.perfil.ListarPendencias;
import br.com.nordelio.bolaotop.view.webview.PoliticasPrivacidade;
import br.com.nordelio.bolaotop.view.webview.Pontuacao;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until exibirMenuPrincipal first runs; it is public so tests can select drawer items,
     * and it is checked for null before use.
     */
    public Drawer navigationDrawerLeft;
    /**
     * Kept so later calls to exibirMenuPrincipal replace the profile instead of building a second
     * header.
     */
    private AccountHeader cabecalho;
    private Toolbar toolbar;
    private SessaoLocal sessaoLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);

        toolbar = findViewById(R.id.principal_toolbar);
        setSupportActionBar(toolbar);
        sessaoLocal = new SessaoLocal(this);

        // Primeira execucao: a tabela de times alimenta o cadastro.
        TimeDao timeDao = new TimeDao(this);
        // Seeding runs only while the table is empty, so later launches skip it.
        if (timeDao.listarTodosTimes().size() == 0) {
            timeDao.popularTimes();
        }

        // Every push or pop, including one from the back key, refreshes the toolbar icon.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                menuSetinhaVoltarAtivar();
            }
        });

        // Only on a fresh start: on recreation the fragment manager restores the screen that was
        // showing, and this block is skipped.
        if (savedInstanceState == null) {
            Usuario usuario = sessaoLocal.recuperarSessao();
            // No user id means nobody is logged in, so Login becomes the root screen and no drawer
            // is built.
            if (usuario.getUsr_id() == null) {
                exibirTela(new Login(), false);
            } else {
                exibirMenuPrincipal(savedInstanceState, usuario);
                exibirTela(new MeusBoloes(), false);
            }
        }
    }

    /**
     * With empilhar false, the whole back stack is popped first, so tela becomes the root and the
     * arrow disappears. With true, the transaction joins the stack and back returns to the
     * previous screen. Example: MeusBoloes, then Pesquisar (stack 1), then Ligas (stack 2);
     * choosing Meus Bolões pops both entries and leaves the stack at 0.
     */
    private void exibirTela(Fragment tela, boolean empilhar) {
        FragmentManager fm = getSupportFragmentManager();
        if (!empilhar) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate form
            // finishes before the replace is queued.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.principal_frame_conteudo, tela);
        if (empilhar) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void exibirMenuPrincipal(Bundle savedInstanceState, Usuario usuario) {
        // Registers the app-wide loader the drawer uses for URL icons, so the profile photo is
        // fetched through Picasso.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, android.graphics.drawable.Drawable placeholder, String tag) {
                Picasso.get().load(uri).placeholder(placeholder).into(imageView);
            }
        });

        ProfileDrawerItem perfil = new ProfileDrawerItem().withName(usuario.getUsr_nome()).withEmail(usuario.getUsr_email());
        // No photo, or the name p.jpg, shows the bundled ball image; any other name is appended to
        // the picture URL.
        if (usuario.getUsr_foto() == null || usuario.getUsr_foto().equals("p.jpg")) {
            perfil.withIcon(R.drawable.a_img_ball);
        } else {
            perfil.withIcon("http://www.pool-images.example/picuser/".concat(usuario.getUsr_foto()));
        }

        // The first call builds the header and the drawer. Later calls reuse them, swapping the
        // profile and removing every item so the list below is not added twice.
        if (navigationDrawerLeft == null) {
            cabecalho = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withSelectionListEnabledForSingleProfile(false)
                    .withSavedInstance(savedInstanceState)
                    .addProfiles(perfil)
                    .build();
            navigationDrawerLeft = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withAccountHeader(cabecalho)
                    .withSavedInstance(savedInstanceState)
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem item) {
                            // False from a handled item lets the drawer close after the click;
                            // true, from the default case, marks the click consumed, so the drawer
                            // stays open.
                            return selecionarItemMenu((int) item.getIdentifier());
                        }
                    })
                    .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                        @Override
                        public boolean onNavigationClickListener(View clickedView) {
                            // Com a setinha ativa, o toque volta uma tela.
                            onBackPressed();
                            return true;
                        }
                    })
                    .build();
        } else {
            cabecalho.clear();
            cabecalho.addProfiles(perfil);
            navigationDrawerLeft.removeAllItems();
        }

        // Identifiers match the cases in selecionarItemMenu; 8, the notification switch, has no
        // case and acts only through its own listener.
        navigationDrawerLeft.addItems(
                new PrimaryDrawerItem().withName("Meus Bolões").withIdentifier(1),
                new PrimaryDrawerItem().withName("Pesquisar Bolão").withIdentifier(2),
                new PrimaryDrawerItem().withName("Ligas do site").withIdentifier(3),
                new PrimaryDrawerItem().withName("Pendências").withIdentifier(4),
                new PrimaryDrawerItem().withName("Alterar foto").withIdentifier(5),
                new PrimaryDrawerItem().withName("Sistema de pontuação").withIdentifier(6),
                new PrimaryDrawerItem().withName("Políticas de privacidade").withIdentifier(7),
                new SwitchDrawerItem().withName("Notificações").withIdentifier(8).withSelectable(false)
                        .withChecked(sessaoLocal.recuperarPreferenciasNotificacao())
                        .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                                sessaoLocal.gravarPreferenciasNotificacao(isChecked);
                            }
                        }),
                new PrimaryDrawerItem().withName("Limpar cache").withIdentifier(9).withSelectable(false),
                new PrimaryDrawerItem().withName("Sair").withIdentifier(10).withSelectable(false));
        // Undoes the lock that logout sets, so the drawer opens again after a new login.
        navigationDrawerLeft.getDrawerLayout().setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED);
        // While the drawer was null the stack listener did nothing, so the icon is synced here.
        menuSetinhaVoltarAtivar();
    }

    /**
     * Items 2 to 7 push their screen; 1 and 9 reset to MeusBoloes as the root, 9 only after
     * clearing the cache. Unknown identifiers return true.
     */
    private boolean selecionarItemMenu(int item) {
        switch (item) {
            case 1: exibirTela(new MeusBoloes(), false); break;
            case 2: exibirTela(new Pesquisar(), true); break;
            case 3: exibirTela(new LigasDoSite(), true); break;
            case 4: exibirTela(new ListarPendencias(), true); break;
            case 5: exibirTela(new ImagemUsuario(), true); break;
            case 6: exibirTela(new Pontuacao(), true); break;
            case 7: exibirTela(new PoliticasPrivacidade(), true); break;
            case 9:
                sessaoLocal.limparCache();
                exibirTela(new MeusBoloes(), false);
                break;
            case 10:
                sessaoLocal.limparSessao();
                // limparSessao also empties the team table, which registration lists.
                new TimeDao(this).popularTimes();
                // With no items and a locked drawer, Login offers no menu until
                // exibirMenuPrincipal runs again.
                navigationDrawerLeft.removeAllItems();
                navigationDrawerLeft.getDrawerLayout().setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                exibirTela(new Login(), false);
                break;
            default: return true;
        }
        return false;
    }

    /**
     * A stack count of 0 shows the drawer icon; 1 or more shows the arrow, and the navigation
     * listener turns a tap on it into onBackPressed. syncState redraws the toggle after the
     * change.
     */
    public void menuSetinhaVoltarAtivar() {
        // Before login no drawer exists, so stack changes on the Login screens leave the toolbar
        // alone.
        if (navigationDrawerLeft == null) {
            return;
        }
        boolean temTelaAnterior = getSupportFragmentManager().getBackStackEntryCount() > 0;
        navigationDrawerLeft.getActionBarDrawerToggle().setDrawerIndicatorEnabled(!temTelaAnterior);
        getSupportActionBar().setDisplayHomeAsUpEnabled(temTelaAnterior);
        navigationDrawerLeft.getActionBarDrawerToggle().syncState();
    }
}
