package agents;

import java.util.function.Consumer;

/** Participant de les proves: fa el que li diu cada prova, com ho escriuria un alumne. */
public class Cotxo50 extends Agent {
    static Consumer<Cotxo50> comportament = c -> { };
    Estat estat;

    public Cotxo50(Agents pare) {
        super(pare, "Cotxo50", "imatges/cotxo2.png");
    }

    @Override
    public void avaluaComportament() {
        estat = estatCombat();
        comportament.accept(this);
    }
}
