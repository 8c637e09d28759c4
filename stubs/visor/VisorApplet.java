package visor;

// Stand-in de l'amfitrió de l'applet (el navegador o l'appletviewer, que no hi són per a Java 17).
// Fa només la seva part: obre una finestra amb l'applet agents.Agents, li passa els paràmetres
// donats com a nom=valor (width i height són la mida de la finestra) i carrega les imatges i els
// sons des de la carpeta on s'executa, on hi ha imatges/ i sons/.

import agents.Agents;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VisorApplet implements AppletStub, AppletContext {
    private final Map<String, String> parametres = new HashMap<>();
    private final URL base;
    private Agents applet;

    VisorApplet(String[] args) throws MalformedURLException {
        for (String arg : args) {
            int i = arg.indexOf('=');
            parametres.put(arg.substring(0, i), arg.substring(i + 1));
        }
        base = new File(".").getAbsoluteFile().toURI().toURL();
    }

    /**
     * Com fa l'amfitrió: l'applet es pot mostrar i té mida abans d'init, i es fa visible després.
     * No l'engega (start).
     */
    public static Agents obre(String... args) throws MalformedURLException {
        VisorApplet visor = new VisorApplet(args);
        Agents applet = new Agents();
        visor.applet = applet;
        applet.setStub(visor);
        applet.setPreferredSize(new Dimension(Integer.parseInt(visor.parametres.getOrDefault("width", "1200")),
                Integer.parseInt(visor.parametres.getOrDefault("height", "800"))));
        Frame finestra = new Frame("Agents");
        finestra.add(applet);
        finestra.pack();
        finestra.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        finestra.setVisible(true);
        return applet;
    }

    public static void main(String[] args) throws MalformedURLException {
        obre(args).start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String nom) { return parametres.get(nom); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int ample, int alt) { }

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String nom) { return applet; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String finestra) { }
    public void showStatus(String estat) { }
    public void setStream(String clau, InputStream stream) { }
    public InputStream getStream(String clau) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
