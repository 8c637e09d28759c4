package agents;

// Cotxo del segon jugador, sense comportament propi

public class Cotxo2 extends Agent {

    public Cotxo2(Agents pare) {
        super(pare, "Cotxo2", "imatges/cotxo2.png");
    }
}
