// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level (the
// console has 4, a player who is not an operator 0). Replies are printed on the server console.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final int permissionLevel;

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_81352_(Component message) {
        System.out.println(message.getString());
    }

    public void m_81354_(Component message, boolean broadcastToOps) {
        System.out.println(message.getString());
    }
}
