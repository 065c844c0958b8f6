java -jar Game.jar data
