package agents;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import javax.swing.SwingUtilities;
import org.junit.After;

/**
 * Base de les proves: obre l'applet amb l'amfitrió de stubs/ (sense engegar-ne el fil) i el fa
 * avançar pas a pas al fil d'AWT, com ho fa el seu bucle run().
 */
abstract class ProvaJoc {
    Agents joc;
    /** El que l'applet ha pintat en el darrer pas. */
    final BufferedImage pantalla = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
    private PrintStream sortida;
    private ByteArrayOutputStream consola;

    void obre(String... parametres) throws Exception {
        String[] args = new String[parametres.length + 2];
        args[0] = "width=1200";
        args[1] = "height=800";
        System.arraycopy(parametres, 0, args, 2, parametres.length);
        joc = visor.VisorApplet.obre(args);
    }

    @After
    public void tanca() throws Exception {
        if (sortida != null) {
            System.setOut(sortida);
        }
        if (joc != null) {
            Thread fil = camp("iteracioPrincipalThread");
            joc.stop();
            if (fil != null) {
                fil.join(5000);
            }
            Window finestra = SwingUtilities.getWindowAncestor(joc);
            EventQueue.invokeAndWait(finestra::dispose);
        }
        Cotxo50.comportament = c -> { };
        Agents.DELAY = Agents.NORMAL_DELAY;
    }

    Agent cotxo(int n) {
        return joc.getBitxo(n);
    }

    /** Els passos de run(): el rellotge avança DELAY, s'actualitza el joc i es pinta a pantalla. */
    void passos(int n) throws Exception {
        Field temps = Agents.class.getDeclaredField("tempsSistema");
        temps.setAccessible(true);
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < n; i++) {
                try {
                    temps.setLong(joc, temps.getLong(joc) + Agents.DELAY);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                joc.actualitzaBonus();
                joc.actualitzaBitxos();
                joc.actualitzaBales();
                joc.actualitzaExplosions();
                joc.update(pantalla.getGraphics());
            }
        });
    }

    void tecla(char c) throws Exception {
        tecla(c, 0);
    }

    void tecla(char c, int codi) throws Exception {
        EventQueue.invokeAndWait(() -> {
            joc.keyDown(c, codi);
            joc.keyUp(c, codi);
        });
    }

    void prem(char c, int codi) throws Exception {
        EventQueue.invokeAndWait(() -> joc.keyDown(c, codi));
    }

    void deixa(char c, int codi) throws Exception {
        EventQueue.invokeAndWait(() -> joc.keyUp(c, codi));
    }

    void ratoli(int id, int x, int y) throws Exception {
        MouseEvent e = new MouseEvent(joc, id, 0, 0, x, y, 1, false);
        EventQueue.invokeAndWait(() -> {
            if (id == MouseEvent.MOUSE_PRESSED) joc.mousePressed(e);
            if (id == MouseEvent.MOUSE_DRAGGED) joc.mouseDragged(e);
            if (id == MouseEvent.MOUSE_RELEASED) joc.mouseReleased(e);
        });
    }

    /** Posa un objecte del joc en un punt, com si hi hagués anat. */
    static void posa(Agent a, double x, double y) {
        a.setCurrentX(x);
        a.setCurrentY(y);
        a.render();
    }

    /** Per llegir l'estat que el joc només mostra a la pantalla. */
    @SuppressWarnings("unchecked")
    <T> T camp(String nom) throws Exception {
        Field f = Agents.class.getDeclaredField(nom);
        f.setAccessible(true);
        return (T) f.get(joc);
    }

    void capturaConsola() {
        sortida = System.out;
        consola = new ByteArrayOutputStream();
        System.setOut(new PrintStream(consola, true));
    }

    String consola() {
        return consola.toString();
    }
}
