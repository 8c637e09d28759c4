/*
 * Drives by itself each step. After a collision it backs up for a while. Otherwise it goes forward
 * and steers away from a close or nearer wall seen by the side visors. It fires whenever any rival
 * is in view.
 */
package agents;

// Cotxo que condueix sol: avança, s'aparta de les parets que veuen els visors i dispara quan
// veu un rival

public class Cotxo1 extends Agent {

    /**
     * Steps of reversing still to do; 0 means the car drives forward.
     */
    private int recula = 0;

    public Cotxo1(Agents pare) {
        super(pare, "Cotxo1", "imatges/cotxo1.png");
    }

    @Override
    public void inicia() {
        setVisorsDistance(120, 30);
        setVelocitatAngular(5);
    }

    @Override
    public void avaluaComportament() {
        Estat estat = estatCombat();

        if (estat.enCollisio) {
            // A collision while already reversing cancels the reversal instead of starting it
            // again, which can unstick a car that backs into something.
            recula = recula > 0 ? 0 : 20;
        }
        /* Visors: 0 esquerra, 1 centre, 2 dreta */
        double esquerra = estat.distanciaVisors[0];
        double dreta = estat.distanciaVisors[2];
        if (recula > 0) {
            recula--;
            enrere(1);
            noGiris();
        } else {
            endavant(1);
            if (esquerra < 25 || estat.distanciaVisors[1] < estat.distanciaVisor && esquerra < dreta) {
                dreta();
            } else if (dreta < 25 || estat.distanciaVisors[1] < estat.distanciaVisor && dreta < esquerra) {
                esquerra();
            } else {
                noGiris();
            }
        }
        if (estat.veigAlgunEnemic) {
            dispara();
        }
    }
}
