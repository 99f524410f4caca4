#!/usr/bin/env bash
# Starts the app as a player would: Robolectric hosts Android, the SDK server stand-in runs on this
# machine, and each argument is a call of the game page on S9SDK (a JSON argument follows its call).
# Example: ./start.sh init submitGameData '{"roleID":"r1","roleName":"Ann","serverName":"S1","roleLevel":3,"serverid":"1","event":2}'
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" standin.Launcher "$@"
