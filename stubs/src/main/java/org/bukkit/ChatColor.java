// Stand-in for the Bukkit API: the chat colours and formats MyChat uses, as Minecraft's '§' codes.
package org.bukkit;

public enum ChatColor {
  DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GRAY('7'), DARK_GRAY('8'), BLUE('9'),
  GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), WHITE('f'), UNDERLINE('n'), RESET('r');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "\u00a7" + code;
  }
}
