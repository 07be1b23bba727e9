package com.ixlavik.lingdo.lib.net;

final class OAuthThread extends Thread {

  final OAuthMachine machine;

  OAuthThread(OAuthMachine machine, String name) {
    super(name);
    this.machine = machine;

  }

  // Runs the three OAuth steps in order, stopping at the first one that fails.
  @Override
  public final void run() {
    super.run();
    // Each step also checks shutdown, so a stop between steps ends the sequence quietly.
    boolean fetchRequestToken = machine.fetchRequestToken();
    if(fetchRequestToken){
      fetchRequestToken = machine.fetchAuthorization();
    }
    if(fetchRequestToken){
      machine.fetchAccessToken();
    }
  }
}
