<html><body><h2>Live</h2><a href="partita.php?chiavematch=JUVMIL&amp;finish=4102444800000">Juventus - Milan</a></body></html>
