/*
 * Checks manual driving and the adjustment keys. It covers the idle fuel penalty, driving car 0
 * with w/x/a/d and the selected car with the arrows, and stops against walls and cars. It also
 * covers mouse selection and dragging, range limits and refills. Keys are held with prem and
 * released with deixa around a number of passos.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class ConduccioTest extends ProvaJoc {

    @Test
    public void unCotxoQuietPerdCombustible() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent cotxo = cotxo(0);

        // Idling for MAX_PASSIVITAT steps costs nothing; one step more takes 1000 fuel and
        // restarts the idle count.
        passos(Agents.MAX_PASSIVITAT);
        assertEquals(Agents.MAX_FUEL, cotxo.getFuel());
        passos(1);
        assertEquals(Agents.MAX_FUEL - 1000, cotxo.getFuel());
        assertEquals(0, cotxo.getPassivitat());

        // la penalització no deixa el combustible per sota de 0
        cotxo.setFuel(500);
        // From 500, the 1000 penalty stops at zero instead of going negative.
        passos(Agents.MAX_PASSIVITAT + 1);
        assertEquals(0, cotxo.getFuel());
    }

    @Test
    public void esConduceixAMaAmbElTeclat() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent dos = cotxo(1);
        double y = u.getCurrentY();

        prem('w', KeyEvent.VK_W);
        passos(20);
        deixa('w', KeyEvent.VK_W);
        assertTrue(u.getCurrentY() < y);
        assertTrue(u.getFuel() < Agents.MAX_FUEL);

        // Holding 'x' long enough ends with a negative speed, driving backwards.
        prem('x', KeyEvent.VK_X);
        passos(60);
        deixa('x', KeyEvent.VK_X);
        assertTrue(u.getVelocitat() < 0);

        prem('a', KeyEvent.VK_A);
        passos(10);
        deixa('a', KeyEvent.VK_A);
        int w = u.getVelocitatAngular();
        // Each step with 'a' held turns getVelocitatAngular degrees; 10 steps give 10w, and 5
        // steps with 'd' take back 5w.
        assertEquals(10 * w, Math.toDegrees(u.angle()), 0.001);
        prem('d', KeyEvent.VK_D);
        passos(5);
        deixa('d', KeyEvent.VK_D);
        assertEquals(5 * w, Math.toDegrees(u.angle()), 0.001);

        // les fletxes porten el cotxe seleccionat, el 2; amb > passen al següent, l'1
        double y2 = dos.getCurrentY();
        // The arrows drive the selected car, here car 1; '>' then moves the selection to car 0.
        prem(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_UP);
        passos(20);
        deixa(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_UP);
        assertTrue(dos.getCurrentY() < y2);
        tecla('>');
        double angle = u.angle();
        prem(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_LEFT);
        passos(5);
        deixa(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_LEFT);
        assertEquals(Math.toDegrees(angle) + 5 * w, Math.toDegrees(u.angle()), 0.001);
    }

    @Test
    public void elsMursIElsAltresCotxosAturenElCotxe() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent dos = cotxo(1);
        // After 300 steps with 'w' the car has stopped, its sprite top still at or below MINAMPLA
        // and its position within 3 MINAMPLA of the top.
        prem('w', KeyEvent.VK_W);
        passos(300);
        // contra el mur de dalt, sense entrar-hi
        assertEquals(0, u.getVelocitat(), 0.1);
        assertTrue(u.getSprite().getBounds().y >= Agents.MINAMPLA);
        assertTrue(u.getCurrentY() < Agents.MINAMPLA * 3);

        posa(dos, u.getCurrentX(), u.getCurrentY() + 100);
        double y = u.getCurrentY();
        // With two cars, '>' twice brings the selection back to car 1, which pushes up into car 0
        // from 100 px below. The sprites never overlap, and car 0 moves no more than 1 px.
        tecla('>');
        tecla('>');
        prem(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_UP);
        passos(200);
        assertFalse(dos.getSprite().intersects(u.getSprite().getBounds2D()));
        assertEquals(y, u.getCurrentY(), 1);
    }

    @Test
    public void unClicMostraLEstatIArrossegarMouElCotxe() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        capturaConsola();
        Agent u = cotxo(0);
        // Clicks 13 px in from the car's stored position, inside its image.
        int x = (int) u.getCurrentX() + 13;
        int y = (int) u.getCurrentY() + 13;

        ratoli(MouseEvent.MOUSE_PRESSED, x, y);
        assertTrue(consola().contains("Estat del cotxo n\u00ba: 0 (Cotxo1)"));
        assertTrue(consola().contains("Fuel: " + Agents.MAX_FUEL));
        ratoli(MouseEvent.MOUSE_DRAGGED, x + 20, y - 30);
        ratoli(MouseEvent.MOUSE_RELEASED, x + 40, y - 60);
        // After the drag the stored position is the release point less the same 13 px offset, (x +
        // 40 - 13, y - 60 - 13).
        assertEquals(x + 40 - 13, u.getCurrentX(), 0.001);
        assertEquals(y - 60 - 13, u.getCurrentY(), 0.001);

        tecla('V');
        assertTrue(consola().contains("Estat del bitxo n\u00ba: 1 amb el nom: Cotxo2"));
    }

    @Test
    public void lesTeclesDAjustRespectenElsLimits() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent dos = cotxo(1);
        // Twenty presses of each raising key hit the caps of gear 5, visor angle 75 and angular
        // speed 9; twenty of the lowering keys hit 1, 0 and 1.
        for (int i = 0; i < 20; i++) {
            tecla('4');
            tecla('k');
            tecla('2');
        }
        assertEquals(5, u.getMarxa());
        assertEquals(75, u.getAngleVisors());
        assertEquals(9, u.getVelocitatAngular());
        for (int i = 0; i < 20; i++) {
            tecla('3');
            tecla('j');
            tecla('1');
        }
        assertEquals(1, u.getMarxa());
        assertEquals(0, u.getAngleVisors());
        assertEquals(1, u.getVelocitatAngular());
        int visor = u.getDistanciaVisio();
        // '6' lengthens the vision distance by 5 and '5' takes it back.
        tecla('6');
        assertEquals(visor + 5, u.getDistanciaVisio());
        tecla('5');
        assertEquals(visor, u.getDistanciaVisio());

        // les mateixes per al cotxe seleccionat
        visor = dos.getDistanciaVisio();
        // One press each of u, g, 0 and 8 on the selected car gives gear 2, visor angle 35,
        // angular speed 4 and 10 px more vision; y, f, 9 and 7 bring them to 1, 30, 3 and the
        // start distance.
        tecla('u');
        tecla('g');
        tecla('0');
        tecla('8');
        assertEquals(2, dos.getMarxa());
        assertEquals(35, dos.getAngleVisors());
        assertEquals(4, dos.getVelocitatAngular());
        assertEquals(visor + 10, dos.getDistanciaVisio());
        tecla('y');
        tecla('f');
        tecla('9');
        tecla('7');
        assertEquals(1, dos.getMarxa());
        assertEquals(30, dos.getAngleVisors());
        assertEquals(3, dos.getVelocitatAngular());
        assertEquals(visor, dos.getDistanciaVisio());
    }

    @Test
    public void omplenElCombustibleLesBalesILOli() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0", "balesInicials=7", "fuel=5000");
        for (int n = 0; n < 2; n++) {
            cotxo(n).setFuel(0);
            cotxo(n).setBales(0);
            cotxo(n).setOli(0);
        }
        // 'F' and 'B' refill both cars to the fuel and bullet parameters, 5000 and 7, and oil to
        // 3.
        tecla('F');
        tecla('B');
        for (int n = 0; n < 2; n++) {
            assertEquals(5000, cotxo(n).getFuel());
            assertEquals(7, cotxo(n).getBales());
            assertEquals(3, cotxo(n).getOli());
        }
    }
}
