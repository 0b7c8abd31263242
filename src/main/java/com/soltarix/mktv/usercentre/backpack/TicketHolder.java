/*
 * Mutable container for one Ticket, which stays null until setTicket is called.
 */
package com.soltarix.mktv.usercentre.backpack;

import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;

public class TicketHolder {

    Ticket ticket;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public Ticket getTicket() {
        return ticket;
    }
}
